package com.milador.api.stroke_format_1_0;

import com.milador.api.core.StrokeFormatDecoder;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.api.core.StrokeFormatFactory;
import com.milador.api.core.StrokeFormatVersion;

public class StrokeFormatFactory_1_0 implements StrokeFormatFactory {

    private StrokeFormatVersion strokeFormatVersion =
        new StrokeFormatVersion(
        (byte) 1, (byte) 0
    );

    @Override
    public StrokeFormatDecoder getStrokeFormatDecoder() {
        return new StrokeFormatDecoder_1_0();
    }

    @Override
    public StrokeFormatEncoder getStrokeFormatEncoder() {
        return new StrokeFormatEncoder_1_0();
    }

    @Override
    public StrokeFormatVersion getVersion() {
        return strokeFormatVersion;
    }
}
