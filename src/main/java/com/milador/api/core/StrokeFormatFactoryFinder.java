/*
 * Keeps a registry of stroke format factories keyed by their version's short value, filled by the
 * installers called in the static initializer. A lookup either matches a version exactly or falls
 * back to the highest installed version below it that is not below a given floor. All three
 * methods synchronize on the class.
 */
package com.milador.api.core;

import com.milador.api.stroke_format_0_1.StrokeFormatFactoryInstaller_0_1;
import com.milador.api.stroke_format_0_2.StrokeFormatFactoryInstaller_0_2;
import com.milador.api.stroke_format_0_3.StrokeFormatFactoryInstaller_0_3;
import com.milador.api.stroke_format_1_0.StrokeFormatFactoryInstaller_1_0;
import com.milador.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class StrokeFormatFactoryFinder {
    public static boolean noFactoriesLoaded = true;
    private static HashMap StrokeFormatFactories = new HashMap();
    static {
        StrokeFormatFactoryInstaller_0_1.installStrokeFormatFactory();
        StrokeFormatFactoryInstaller_0_2.installStrokeFormatFactory();
        StrokeFormatFactoryInstaller_0_3.installStrokeFormatFactory();
        StrokeFormatFactoryInstaller_1_0.installStrokeFormatFactory();
    }

	/**
	 * Logs an error when the registry is empty or lacks the version, and in both cases returns the
	 * map's null.
	 */
	public static synchronized StrokeFormatFactory findStrokeFormatFactory(StrokeFormatVersion version) {
		String errorMessage;
        Short key = new Short(version.toShort());
		if (StrokeFormatFactories.isEmpty()) {
			errorMessage = "StrokeFormatFactoryFinder: No stroke format factories loaded";
			Log.logError(errorMessage);
		} else if (!StrokeFormatFactories.containsKey(key)) {
            errorMessage = "StrokeFormatFactoryFinder: Key " + version.toString() + " not in Map";
            Log.logError(errorMessage);
        }
		return (StrokeFormatFactory)StrokeFormatFactories.get(key);
	}

	/*
	 * If no StrokeFormatFactory for the requested version is installed, StrokeFormatFactory for the latest lower version will be returned. If none is
	 * installed, null is returned.
	 */
	public static synchronized StrokeFormatFactory findStrokeFormatFactory(StrokeFormatVersion versionToFind, StrokeFormatVersion version) {
		if (StrokeFormatFactories.isEmpty()) {
			Log.logError("StrokeFormatFactoryFinder: No stroke format factories loaded");
		}
		Short key = new Short(versionToFind.toShort());
		Short validKey = new Short(version.toShort());
		Short bestMatch = null;
		Set keySet = StrokeFormatFactories.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Short currentVersion = (Short)iterator.next();
			if (currentVersion.equals(key)) {
				return (StrokeFormatFactory)StrokeFormatFactories.get(key);
			} else {
				// Keeps the highest key that is below the requested one and not below the floor.
				// For example, with keys 1, 2, 3 and 16 (versions 0.1 to 1.0), a search for 48
				// with floor 2 finds candidates 2, 3 and 16, and 16 wins. An exact match returns
				// at once.
				if ((bestMatch != null) && ((currentVersion.compareTo(bestMatch) >= 0) && (currentVersion.compareTo(key) < 0))
						|| ((bestMatch == null) && (currentVersion.compareTo(validKey) >= 0) && (currentVersion.compareTo(key) < 0))) {
					bestMatch = currentVersion;
				}
			}
		}
		// With no candidate, bestMatch stays null and the lookup returns null.
		return (StrokeFormatFactory)StrokeFormatFactories.get(bestMatch);
	}

	public static synchronized void installStrokeFormatFactory(StrokeFormatFactory strokeFormatFactory) {
		if (strokeFormatFactory == null) {
			Log.logError("StrokeFormatFactoryFinder: installStrokeFormatFactory(): factory == null");
		} else {
			StrokeFormatVersion version = strokeFormatFactory.getVersion();
			// A second factory for the same version replaces the first.
			StrokeFormatFactories.put(new Short(version.toShort()), strokeFormatFactory);
		}
	}
}
