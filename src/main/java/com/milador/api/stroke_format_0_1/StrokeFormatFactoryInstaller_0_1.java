/*
 * Registers a new StrokeFormatFactory_0_1 with StrokeFormatFactoryFinder each time it is called.
 */
package com.milador.api.stroke_format_0_1;

import com.milador.api.core.StrokeFormatFactoryFinder;

public class StrokeFormatFactoryInstaller_0_1 {
	
	public static void installStrokeFormatFactory()
	{
		StrokeFormatFactoryFinder.installStrokeFormatFactory(
			new StrokeFormatFactory_0_1());
	}
}
