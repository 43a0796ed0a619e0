/*
 * Accepts non-null file names ending in pgc, case-sensitive, with no dot required.
 */
package com.dalnenex.router.utilities;

import java.io.File;
import java.io.FilenameFilter;

public class FilenameFilterPGC implements FilenameFilter
{
	@Override
	public boolean accept(File dir, String name){
		return (name != null) && (name.endsWith(FileTypes.PGC_FILE_EXTENSION));
	}
}
