package com.milador.api.stroke_format_1_0;

import com.milador.api.core.StrokeFormatFactoryFinder;

public class StrokeFormatFactoryInstaller_1_0 {
    /**
     * Installs the v1.0 stroke format factory.
     */
    public static void installStrokeFormatFactory() {
        StrokeFormatFactoryFinder.installStrokeFormatFactory(new StrokeFormatFactory_1_0());
    }

}
