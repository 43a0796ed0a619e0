/*
 * Gives StrokeFormatFactoryFinder.installStrokeFormatFactory a new StrokeFormatFactory_0_2 on each
 * call.
 */
package com.milador.api.stroke_format_0_2;

import com.milador.api.core.StrokeFormatFactoryFinder;

public class StrokeFormatFactoryInstaller_0_2 {
    /**
     * Installs the v0.2 stroke format factory.
     */
    public static void installStrokeFormatFactory() {
        StrokeFormatFactoryFinder.installStrokeFormatFactory(new StrokeFormatFactory_0_2());
    }

}
