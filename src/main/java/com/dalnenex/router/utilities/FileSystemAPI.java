package com.dalnenex.router.utilities;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalnenex.router.core.ErrorNotifier;
import com.dalnenex.router.exceptions.PlatformNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class FileSystemAPI {
    private static String TAG = FileSystemAPI.class.getSimpleName();
    public static final String downloadDirName = "downloads";
    private static final String bluetoothDirName = "bluetooth";
    private static final String destinyDirName = "destiny";
    private static final String resourceDirName = "resources";
    private static final String incomingPGCDirName = "incomingpgc";
    private static final String neoDirName = "neopen";

    private static final String penDataDirName = "pendata";
    private static final String imageDirName = "images";

    private static final String INTERNAL_DESTINY_FILENAME = "destinydirfile.txt";
    public static final String INTERNAL_AUTO_VERIFY_FILENAME = "autoverify.txt";
    public static final String INTERNAL_CONNECTED_MAC_FILENAME = "connectedmac.txt";
    public static final String INTERNAL_PHONE_NO_FILENAME = "phonenofile.txt";
    public static final String INTERNAL_GPS_FILENAME = "gps.txt";
    public static final String INTERNAL_RETRY_PERIOD_FILENAME = "retryperiod.txt";
    public static final String INTERNAL_PEN_VERSION_FILENAME = "penversion.txt";
    public static final String INTERNAL_ATTACH_PHOTO_FILENAME = "attachphotofile.txt";
    public static final String INTERNAL_DELETED_ATTACH_PHOTO_FILENAME = "deletedattachphotofile.txt";
    public static final String INTERNAL_VERIFICATION_VERSIONS = "verificationversions.txt";
    public static final String INTERNAL_VERIFY_ALL_FILENAME = "verifyall.txt";
    public static final String INTERNAL_PENDING_FILENAME = "pending.txt";
    private static FileSystemAPI fileSystem;
    private static String destinyDirPath;
    private static String imageDirPath;
    /**
     * Private Constructor due to singleton design pattern.
     */
    private FileSystemAPI() {

    }

    /**
     * Returns a File System instance
     *
     * @return
     */
    public static FileSystemAPI getInstance() {
        if (fileSystem == null)
            fileSystem = new FileSystemAPI();
        return fileSystem;
    }

    public Boolean createFormFolder(String photoDir){
        //
        // Create the storage directory if it does not exist.
        //
        File storageDir = new File(photoDir);
        // Returns true when the folder was missing and mkdirs was attempted, and false when it
        // already existed. The mkdirs result itself is not returned.
        if (! storageDir.exists()) {
            storageDir.mkdirs();
            return true;
        }
        return false;
    }

    //
    // Photo folder for a form, inside the destiny directory.
    //
    public String getFormPhotoFolder(final Context
                                              ctx, final String photoDir) {
        // The path goes through appendFileSeparatorToPath so that newFormPhoto can append a file
        // name directly. Any failure, including a missing destiny directory, gives null.
        String filePath = null;
        try {
            filePath = getDestinyDirPath(ctx);
            filePath = FileTools.appendFileSeparatorToPath(filePath);
            filePath = filePath + photoDir;

            filePath = FileTools.appendFileSeparatorToPath(filePath);
            createFormFolder(filePath);

        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }

    public File newFormPhoto(final Context
                                                 ctx, final String photoDir, UUID id) {
        File storageDir = null;
        // Only builds a File named after the UUID with a .jpg suffix inside the form folder.
        // Nothing is written to disk here. Returns null when the folder path cannot be resolved.
        String photoFolder = getFormPhotoFolder(ctx, photoDir);
        if (photoFolder == null)
            return storageDir;
        photoFolder = photoFolder + id.toString() + ".jpg";
        storageDir = new File(photoFolder);
        return storageDir;
    }


    //
    // Directory for incoming PGC files, created if missing.
    //
    public String getIncomingPGCDirectory(final Context ctx) throws PlatformNotSupportedException {
        File storageDir = null;
        // Errors from getDestinyDirPath propagate to the caller. The folder is created on first
        // use.
        String filePath = getDestinyDirPath(ctx);
        filePath = FileTools.appendFileSeparatorToPath(filePath);
        filePath = filePath + incomingPGCDirName;

        String path = FileTools.appendFileSeparatorToPath(filePath);
        Log.d(TAG, "Incoming PGC Dir Path: " + path);
        storageDir = new File(path);
        if (!storageDir.exists()) {
            Log.d(TAG, "Creating Incoming PGC Direcotry: " + path);
            storageDir.mkdirs();
        }
        return path;

    }

    //
       //Download directory for neo pen files, created if missing.
        //
            public String getNeoDownloadDirectory(final Context ctx) throws PlatformNotSupportedException
        {
            File storageDir = null;
            // Works the same as getIncomingPGCDirectory, but for the neopen folder.
            String root = getDestinyDirPath(ctx);
            root = FileTools.appendFileSeparatorToPath(root);
            root = root + neoDirName;

            String path = FileTools.appendFileSeparatorToPath(root);
            Log.d(TAG, "Incoming Neo Dir Path: " + path);
            storageDir = new File(path);
            if (!storageDir.exists()) {
                Log.d(TAG, "Creating Incoming Neo Direcotry: " + path);
                storageDir.mkdirs();
            }
            return path;

        }


    /*
    Default storage for bluetooth
     */
    public String getDefaultBluetoothDirectory(Context ctx) throws PlatformNotSupportedException
    {

        // Unlike the other folders, this one is never created. The method returns null when it
        // does not exist on this device.
        File sdcard    = Environment.getExternalStorageDirectory();
        String root = sdcard.getPath();

        root = FileTools.appendFileSeparatorToPath(root);
        root = root + bluetoothDirName;

        String path = FileTools.appendFileSeparatorToPath(root);

        File storageDir = new File (path);
        if (! storageDir.exists()) {
            Log.d(TAG, "Default Bluetooth Dir is Different For This Device");
            return null;
        }
        return path;
    }

    /**
     * This method return root directory in SDCard internally referenced as DestinyRoot. Throw Exception in case of error and not found...
     *
     * @return Destiny root directory path.
     */
    public String getDestinyDirPath(Context context) throws PlatformNotSupportedException {
        // The path is cached in a static field. After the first success every caller shares it for
        // the rest of the process, and the internal file is not read again. Any exception,
        // including the one thrown below, becomes a new PlatformNotSupportedException. Both
        // streams are closed in finally.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            /**
             * We will store the destiny directory path once read from the internal file so we
             * dont need to read it again and again from the internal file.
             */

            if ((destinyDirPath == null || destinyDirPath.equals(""))) {
                /**
                 * We need to check if internal file exists or not first if it exists that means a
                 * destiny root directory was already created for this application so we will get the
                 * directory path from the internal file otherwise we will create a of name destiny
                 * at the root of the sdcard and will store it in the internal file for later vist.
                 */

                if (isInternalFileExists(context, INTERNAL_DESTINY_FILENAME)) {
                    /**
                     * Destiny directory path was already stored in the file so we will read from
                     * there.
                     */
                    fis = context.openFileInput(INTERNAL_DESTINY_FILENAME);
                    // Reads the whole file in one call and decodes it with the platform default
                    // charset, matching how getBytes wrote it below.
                    byte[] dirPath = new byte[(int) fis.getChannel().size()];
                    fis.read(dirPath, 0, dirPath.length);

                    // The stored path is used as read. The directory itself is not checked or
                    // recreated on this branch.
                    destinyDirPath = new String(dirPath);
                    Log.d(TAG, " Destiny directory path read from the internal path is: " + destinyDirPath);
                    return destinyDirPath;
                } else {
                    /**
                     * Internal file doesnt exists that means the destiny directory was not created
                     * previously for this application so we will create a destiny folder at the
                     * root of the sdcard.
                     */
                    Log.d(TAG, "Internal file doesnt exists so we will create the destiny dir and will store in the internal file.");
                    File sdcard = Environment.getExternalStorageDirectory();

                    //get the path to sdcard
                    File root = new File(sdcard.getPath());

                    //to this path add a new directory path
                    File dir = new File(FileTools.appendFileSeparatorToPath(root.getPath()) + destinyDirName);

                    //create this directory if not already created
                    if (!dir.exists()) {
                        Log.d(TAG, " Creating destiny Directory at: " + dir.getPath());
                        if (!dir.mkdirs()) {// directory is not created
                            ErrorNotifier.appendErrorMessage(" Destinys Directory Couldnt be created....at : " + dir.getPath());
                            Log.d(TAG, " Destinys Directory Couldnt be created....at : " + dir.getPath());
                            throw new PlatformNotSupportedException();
                        }
                    }
                    // Stored without a trailing separator, so callers add one before appending
                    // names.
                    destinyDirPath = dir.getPath();

                    /**
                     * writing the path in the file.
                     */
                    fos = context.openFileOutput(INTERNAL_DESTINY_FILENAME, Context.MODE_PRIVATE);
                    // This is only reached once the directory exists or was created. A failed
                    // mkdirs therefore writes no internal file, and the next call tries again.
                    fos.write(destinyDirPath.getBytes());
                    fos.flush();
                    return destinyDirPath;
                }
            }
            return destinyDirPath;

        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, " Exception occurred while getting Destinys root directory: " + e.toString());
            throw new PlatformNotSupportedException();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    BaseLogger.INSTANCE.logError(TAG, "Exception occurred closing input stream: " + e.toString());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    BaseLogger.INSTANCE.logError(TAG, "Exception occurred closing output stream: " + e.toString());
                }
            }
        }
    }


    public String getDestinyImageDirectory(final Context ctx) throws PlatformNotSupportedException {
        /**
         * Returns the cached image directory path if already set, otherwise builds it under the
         * destiny directory and creates it if missing.
         */
        if (imageDirPath != null && imageDirPath.length() > 0)
            return imageDirPath;
        imageDirPath = getDestinyDirPath(ctx);
        imageDirPath = FileTools.appendFileSeparatorToPath(imageDirPath);
        imageDirPath = imageDirPath + imageDirName;
        imageDirPath = FileTools.appendFileSeparatorToPath(imageDirPath);
        File f = new File(imageDirPath);
        if (!f.exists()) {
            boolean success = f.mkdirs();
            Log.d(TAG, " Image Directory created: " + success);
        }
        return imageDirPath;

    }

    /**
     * This method returns the path of the Resource directory name.
     *
     * @return Resource path.
     */
    public String getResourceDirPath(Context context) throws PlatformNotSupportedException {

        // Not cached, so this is rebuilt and checked on every call. It returns null only when the
        // folder is missing and mkdirs fails.
        String resourceDirPath = getDestinyDirPath(context) + File.separatorChar + resourceDirName + File.separatorChar;
        //to check if the exists or not.
        File dir = new File(resourceDirPath);

        if (!dir.exists())//does not exists so we will create one
        {
            if (dir.mkdirs())
                return resourceDirPath;
            else
                return null;
        } else
            return resourceDirPath;
    }


    /**
     * This method reads the value stored in the given internal file.
     *
     * @param fileName Name of the file we want to read data from.
     * @return Data stored in the file.
     */
    public String getInternalFileData(Context context, String fileName) {
        FileInputStream fis = null;

        try {
            /**
             * We need to check if the given internal file exists or not first so we will try to read it
             * first.*
             */
            if (isInternalFileExists(context, fileName)) {
                /**
                 * The file exists so we will read the data from there.
                 */
                fis = context.openFileInput(fileName);
                // Reads the whole file in one call and decodes it with the platform default
                // charset. Null is returned both when the file is absent and on any error, so
                // callers cannot tell the two apart.
                byte[] returnedValue = new byte[(int) fis.getChannel().size()];
                fis.read(returnedValue, 0, returnedValue.length);

                String returnedValueStr = new String(returnedValue);
                Log.d(TAG, " Data read from the internal file " + fileName + " is:\n" + returnedValueStr);
                return returnedValueStr;
            } else {
                /**
                 * Internal file doesnt exists that means it was not written
                 */
                Log.d(TAG, " Internal File DOESNOT Exists that is why returning null");
                return null;
            }
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, " Exception occurred while getting value from file :" + fileName + ": " + e.toString());
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    BaseLogger.INSTANCE.logError(TAG, "Exception occurred closing input stream: " + ioe.toString());
                }
            }
        }
    }

    /**
     * Writes data to the given local file name also creates the file in case its not exists already.
     *
     * @param fileName The name of the file where we want to write.
     * @param data     Data to be written in the file.
     * @return true if data written successfully, false otherwise.
     */
    public boolean writeInternalFileData(Context context, String fileName, String data) {
        /**
         * writing the data in the file.
         */
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any previous content rather than appending. Null data throws
            // inside the try, so the method returns false.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.flush();
            Log.d(TAG, " Data Written Successfully in: " + fileName + " Data: " + data);
            return true;
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, " Exception occurred while writing value to internal file: " + fileName + "  : " + e.toString());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    BaseLogger.INSTANCE.logError(TAG, "IOException occurred closing output stream: " + e.toString());
                }
            }
        }
    }

    /**
     * This method finds out whether a file exists or not in the application directory.
     *
     * @param fileName name of the requested file.
     * @return true if file exists or false if doesnt exist.
     */
    boolean isInternalFileExists(Context context, String fileName) {
        // File names are compared ignoring case.
        String files[] = context.fileList();
        if (files != null) {
            for (String internalFile : files) {
                if (internalFile.equalsIgnoreCase(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
