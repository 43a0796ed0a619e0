/*
 * Gives StrokeFormatFactoryFinder.installStrokeFormatFactory a new StrokeFormatFactory_0_3 on each
 * call.
 */
package com.milador.api.stroke_format_0_3;

import com.milador.api.core.StrokeFormatFactoryFinder;

public class StrokeFormatFactoryInstaller_0_3 {
    /**
     * Installs the v0.3 stroke format factory.
     */
    public static void installStrokeFormatFactory() {
        StrokeFormatFactoryFinder.installStrokeFormatFactory(new StrokeFormatFactory_0_3());
    }

}
