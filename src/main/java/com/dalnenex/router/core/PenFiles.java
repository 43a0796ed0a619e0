/*
 * Holds three lists of pen files, one each for the pgc, stf2 and neo kinds. merge appends another
 * instance's lists onto these in place, so the lists handed to the constructor must be modifiable
 * and are changed by it.
 */
package com.dalnenex.router.core;

import java.io.File;
import java.util.List;

public class PenFiles {

    private List<File> pgcFiles;
    private List<File> stf2Files;
    private List<File> neoFiles;

    public PenFiles(List<File> pgcFiles, List<File> stf2Files, List<File> neoFiles) {
        this.pgcFiles = pgcFiles;
        this.stf2Files = stf2Files;
        this.neoFiles = neoFiles;
    }

    public List<File> getPgcFiles() {
        return pgcFiles;
    }

    public List<File> getStf2Files() {
        return stf2Files;
    }

    public List<File> getNeoFiles() {
        return neoFiles;
    }

    public void merge(PenFiles penFiles) {
        pgcFiles.addAll(penFiles.getPgcFiles());
        stf2Files.addAll(penFiles.getStf2Files());
        neoFiles.addAll(penFiles.getNeoFiles());
    }
}
