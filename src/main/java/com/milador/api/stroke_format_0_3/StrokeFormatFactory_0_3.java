/*
 * Binds the v0.3 decoder and encoder to version 0.3. Each getter call returns a new codec object,
 * while getVersion returns the same StrokeFormatVersion instance every time.
 */
package com.milador.api.stroke_format_0_3;

import com.milador.api.core.StrokeFormatDecoder;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.api.core.StrokeFormatFactory;
import com.milador.api.core.StrokeFormatVersion;

public class StrokeFormatFactory_0_3 implements StrokeFormatFactory {

    /**
     * Built once per factory instance from the bytes 0 and 3.
     */
    private StrokeFormatVersion strokeFormatVersion =
        new StrokeFormatVersion(
        (byte) 0, (byte) 3
    );

    @Override
    public StrokeFormatDecoder getStrokeFormatDecoder() {
        return new StrokeFormatDecoder_0_3();
    }

    @Override
    public StrokeFormatEncoder getStrokeFormatEncoder() {
        return new StrokeFormatEncoder_0_3();
    }

    @Override
    public StrokeFormatVersion getVersion() {
        return strokeFormatVersion;
    }
}
