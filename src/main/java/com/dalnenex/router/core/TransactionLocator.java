/*
 * Runs on its own thread to find pen transaction files on the device and hand each one to
 * TransactionFileHandler for loading into the database. It does nothing unless DestinyService
 * reports an update verification status of 0. The photo-attachment flags, the GPS flag and one
 * last known location are read once and shared by every file in the pass. PGC files are handled
 * first, then STF2, then Neo files. Any exception ends the pass after its message is logged.
 */
package com.dalnenex.router.core;

import android.content.Context;
import android.location.Location;

import com.dalnenex.router.connect.GPSCommunication;
import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.FileTools;

import java.io.File;
import java.util.List;

public class TransactionLocator extends Thread {

    private static final String TAG=TransactionLocator.class.getSimpleName();
    /**
     * Held only so FileTools and SavedSettingsDAO can reach storage and the settings table during
     * run.
     */
    private Context context;

    public TransactionLocator(Context context) {
        this.context=context;
    }

    @Override
    public void run() {
        BaseLogger.INSTANCE.logDebugMessage(TAG, "transaction locator run");
        // Any non-zero status skips the whole pass, so no settings or file lists are read.
        if (DestinyService.getUpdateVerificationStatus() != 0) {
            return;
        }
        try {

                TransactionFileHandler watcher = TransactionFileHandler.getInstance();
                PenFiles penFiles = FileTools.getPenFiles(context);
                // A setting of "Never" clears attachImage, and "Always" sets both flags; any other
                // value attaches without alwaysAttach.
                String attachPhoto = (new SavedSettingsDAO()).getSettingCheck(context,
                                                                              "ATTACH_PHOTO");
                boolean attachImage = !attachPhoto.equals("Never");
                boolean alwaysAttach = attachPhoto.equals("Always");
                boolean GPS = watcher.isGPSEnabled();
                // Taken once before the loops, so every file in this pass gets the same location
                // even if the device moves while the files are processed.
                Location lastLocation = GPSCommunication.getInstance().getLastKnownLocation();
                List<File> pgcFiles = penFiles.getPgcFiles();
                if (pgcFiles != null && pgcFiles.size() > 0) {
                    for (File pgcFile : pgcFiles) {

                        // A true result for a PGC file ends run at once, leaving later PGC files
                        // and all STF2 and Neo files for a later pass.
                        if (watcher.processPenTransactionFileIntoDB(pgcFile, attachImage, alwaysAttach,
                                                                    GPS, lastLocation, true)) {
                            return;
                        }

                    }

                } else {
                    BaseLogger.INSTANCE.logDebugMessage(TAG,
                                                        " Transaction Locator didn't find any PGC files to upload...");
                }
                List<File> stf2Files = penFiles.getStf2Files();
                if (stf2Files != null && stf2Files.size() > 0) {

                    for (File stf2File : stf2Files) {

                        BaseLogger.INSTANCE.logDebugMessage(TAG,
                                                            "Going to process :" + stf2File.getName());
                        // STF2 files pass false as the last argument, unlike PGC and Neo files,
                        // and the result is ignored so every STF2 file is tried.
                        watcher.processPenTransactionFileIntoDB(stf2File, attachImage, alwaysAttach,
                                                                GPS, lastLocation, false);
                    }

                } else {
                    BaseLogger.INSTANCE.logDebugMessage(TAG,
                                                        "Transaction Locator didn't find any STF2 files to upload...");
                }
                List<File> neoFiles = penFiles.getNeoFiles();
                if (neoFiles != null && neoFiles.size() > 0) {
                    for (File neoFile : neoFiles) {

                        BaseLogger.INSTANCE.logDebugMessage(TAG,
                                                            "Going to process :" + neoFile.getName());
                        watcher.processPenTransactionFileIntoDB(neoFile, attachImage, alwaysAttach,
                                                                GPS, lastLocation, true);

                    }

                } else {
                    BaseLogger.INSTANCE.logDebugMessage(TAG,
                                                        "Transaction Locator didn't find any Neo files to upload...");
                }

        } catch (Exception e) {
            // Only the message is logged, and an exception anywhere stops the files still waiting
            // in this pass.
            BaseLogger.INSTANCE.logError(TAG, e.getMessage());
        }

    }
}
