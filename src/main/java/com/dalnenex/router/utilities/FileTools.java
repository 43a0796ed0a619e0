package com.dalnenex.router.utilities;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.dalnenex.router.R;
import com.dalnenex.router.core.PenFiles;
import com.dalnenex.router.database.beans.TransactionFileBean;
import com.dalnenex.router.exceptions.PlatformNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Utility class with common file helpers: pen file lookup, copying, file naming
 * and reading/writing of the internal setting files
 */
public class FileTools {

	private static final String descFileName = "descFile";
	public static final String descDirName = "desc";
	public static final String lookupDirName = "lookup";

	public static String penDataDirName = "pendata";

	private static final String TAG = "com.dalnenex.router.utilities.FileTools";

	private static final int MIN_BUFF_SIZE = 10240; // ~ 10KB
	private static final int MAX_BUFF_SIZE = 1048576; // ~ 1MB

	/**
	 * A null PGC directory yields null rather than an empty PenFiles.
	 */
	public static PenFiles getPenFiles(Context application) throws PlatformNotSupportedException {
		String pgcDir = FileSystemAPI.getInstance().getIncomingPGCDirectory(application);
		return checkDirFormPenFiles(pgcDir);
	}

	private static PenFiles getBluetoothFiles(Context application) throws PlatformNotSupportedException {
		String bluetoothDir = FileSystemAPI.getInstance().getDefaultBluetoothDirectory(application);

		if (bluetoothDir != null) {
			return checkDirFormPenFiles(bluetoothDir);
		} else {
			return null;
		}
	}

	private static PenFiles getDownloadFiles(Context application) throws PlatformNotSupportedException {
		String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

		if (downloadDir != null) {
			return checkDirFormPenFiles(downloadDir);
		} else {
			return null;
		}

	}

	/**
	 * look for .pgc, stf2 and .neo files in the given directory; empty files are deleted
	 * @param dirName the directory to look in
	 * @return the PenFiles found in the directory, or null if it cannot be listed
	 */
	private static PenFiles checkDirFormPenFiles(String dirName) {
		// Callers get null both for a null path and for a directory that cannot be listed; only a
		// listed directory yields a PenFiles, possibly with empty lists.
		if (dirName != null) {
			List<File> pgcFiles = null;
			List<File> ver2Files = null;
			List<File> neoFiles  = null;

			File dir = new File(dirName);
			File[] files = dir.listFiles();
			if (files != null) {
				pgcFiles = new ArrayList<File>();
				ver2Files = new ArrayList<File>();
				neoFiles = new ArrayList<File>();
				

				for (File thisFile : files) {
					// Zero-length files are deleted before their names are checked, so empty files
					// of any type are removed from this directory.
					if ((thisFile.exists()) && (thisFile.length() == 0)) {
						thisFile.delete();
						continue;
					}

					String fileName = thisFile.getName();
					// The suffix below takes the last four characters, so shorter names would give
					// a negative substring index.
					if (fileName.length() < 4) {
						continue;
					}

					// cycle through files and put them into the appropriate array
					String ext = fileName.substring(fileName.length()-4);
					// Comparing four characters means the constants used must be four long: ".pgc"
					// and ".neo" keep the dot, "stf2" has none.
					if (ext .equalsIgnoreCase(FileTypes.PGC_FILE_EXTENSION_4)) {
						pgcFiles.add(thisFile);
					}

					else if (ext.equalsIgnoreCase(FileTypes.STF2_FILE_EXTENSION)) {
						ver2Files.add(thisFile);
					} else if (ext.equalsIgnoreCase(FileTypes.NEO_FILE_EXTENSION)) {
						neoFiles.add(thisFile);
					}


				}
				PenFiles penFiles = new PenFiles(pgcFiles, ver2Files, neoFiles);
				return penFiles;
			} else {
				return null; // the directory could not be listed
			}
		} else {
			return null;
		}
	}




	public static TransactionFileBean getPGCTransactionFileBean(Vector<TransactionFileBean> rawFiles) {
		// The first bean whose type equals "pgc", ignoring case, wins; null if none matches.
		for (TransactionFileBean rFiles : rawFiles) {
			String extension = rFiles.getFileType();

			if (extension.equalsIgnoreCase(FileTypes.PGC_FILETYPE)) {
				return rFiles;
			}
		}
		return null;
	}

	public static File getDirTarget(Context context, String targetDir) throws PlatformNotSupportedException {
		File destDir = new File(FileSystemAPI.getInstance().getDestinyDirPath(context));
		if (destDir.exists()) {
			// Missing parent directories are created too; null means the destination root is
			// absent or the directory could not be made.
			File dir = new File(destDir.getPath() + File.separatorChar + targetDir + File.separatorChar);
			if (!dir.exists()) {
				if (dir.mkdirs()) {
					return dir;
				} else {
					return null;
				}
			} else {
				return dir;
			}
		} else {
			Log.d(TAG, "destDir = null");
			return null;
		}
	}

	public static boolean updateAppXML(File targetXmlDir, int appkey, String xmlData, boolean alsoUpdate) {
		// Uses mkdir, not mkdirs, so targetXmlDir itself must already exist.
		File penDir = new File(targetXmlDir.getPath() + File.separatorChar + appkey + File.separatorChar);
		if (!penDir.exists()) {
			if (!penDir.mkdir()) {
				BaseLogger.INSTANCE.logError(TAG, "failed to create dir for key: " + appkey); //$NON-NLS-1$
				return false;
			}
		}

		// Key 12 with alsoUpdate true gives 12/12_true.xml; each call overwrites that file.
		File appXmlFile = new File(penDir.getPath() + File.separatorChar + appkey + "_" + alsoUpdate + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			FileOutputStream fOutputStream = new FileOutputStream(appXmlFile);
			try {
				// write data then close
				fOutputStream.write(xmlData.getBytes());
				BaseLogger.INSTANCE.logDebugMessage(TAG, "appXmlFile data written: " + appXmlFile.getPath()); //$NON-NLS-1$
				return true;
			} finally {
				fOutputStream.close();
			}
		} catch (IOException ex) {
			BaseLogger.INSTANCE.logDebugMessage(TAG, "IOException writing to file: " + ex.toString());
		}

		return false;
	}

	/**
	 * Copies one file to another using the input stream and buffer
	 * 
	 * @param inputStream
	 *            source data, closed when done
	 * @param origSize
	 *            size of source
	 * @param newFile
	 *            destination file
	 * @param fileName
	 *            source name used in log messages
	 * @return true if the written file has the expected size
	 */
	public static boolean copy(InputStream inputStream, long origSize, File newFile, String fileName) {
		boolean status = false;


		// These returns happen before the try, so the caller's stream is not closed on these
		// paths.
		if (inputStream == null || newFile == null) {
			return false;
		} else if (newFile.isDirectory()) {
			return false;
		}

		FileOutputStream outputStream = null;
		try {
            byte [] buffer;
            try {
                if (newFile.exists()) {
                    BaseLogger.INSTANCE.logDebugMessage(TAG, "New File already exists so deleting the file...");
                    newFile.delete();
                    newFile.createNewFile();
                } else {
                    newFile.createNewFile();
                }
                BaseLogger.INSTANCE.logDebugMessage(TAG, "New File created... : " + newFile.getPath());

                buffer = getBuffer(origSize);

                outputStream = new FileOutputStream(newFile);

                int readcount;

                // The loop ends when read returns -1 or 0; a zero-length buffer from a zero
                // origSize ends it at once.
                while ((readcount = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    outputStream.write(buffer, 0, readcount);

                }

                outputStream.flush();
                outputStream.close();

            } catch (Exception ex) {
                BaseLogger.INSTANCE.logError(TAG, "Exception occurred while creating a copy of the file from:" + fileName + "  To:" + newFile.getName() + " Having Path: " + newFile.getPath());
                // The finally block still runs and closes both streams before this value is
                // returned.
                return false;
            }

            long fileSize = newFile.length();

            // Success only means the byte count matches origSize; the content is not compared.
            if (origSize == fileSize) {
                status = true;
            }

        } finally	{
            try{
                inputStream.close();
            }catch(Exception ex){
                BaseLogger.INSTANCE.logError(TAG,"Exception occured in the finally block of File Copy function...."+ex.toString());
            }

            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch(Exception ex){
                    BaseLogger.INSTANCE.logError(TAG, "Exception occured in the finally block of File Copy function...."+ex.toString());
                };
            }
        }

		return status;
	}

	/**
	 * Copies a file to another. First checks to ensure source exists and the
	 * ending file is not a directory.
	 * 
	 * @param src
	 * @param dest
	 * @return true if the copy has the size of the source
	 */
	public static boolean copy(File src, File dest) {
		if (src == null || dest == null) {
			return false;
		} else if (!src.exists()) {
			return false;
		} else if (dest.isDirectory()) {
			return false;
		}
		boolean status = false;
		// The size is taken before copying and compared with the destination length after the
		// streams are closed.
		long srcSize = src.length();

		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			if (dest.exists()) {
				dest.delete();
				dest.createNewFile();
			} else {
				dest.createNewFile();
			}

			byte[] buffer = getBuffer(src.length());
			is = new FileInputStream(src);
			os = new FileOutputStream(dest);

			int readcount;

			while ((readcount = is.read(buffer, 0, buffer.length)) > 0) {

				os.write(buffer, 0, readcount);
			}

			os.flush();
			os.close();
		} catch (Exception ex) {
			BaseLogger.INSTANCE.logError(TAG, "Exception occurred while creating a copy of the file from:" + src.getName() + " Having path:" + src.getPath() + "  To:" + dest.getName() + " Having Path: " + dest.getPath());
			// Returns before the size check; the finally block still closes both streams.
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					BaseLogger.INSTANCE.logError(TAG, "Exception occured in the finally block of File Copy function...."+ex.toString());
				}
			}

			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception ex) {
					BaseLogger.INSTANCE.logError(TAG, "Exception occured in the finally block of File Copy function...."+ex.toString());
				}
			}
		}

		long destSize = dest.length();

		if (srcSize == destSize) {
			status = true;
		}

		return status;
	}

	/**
	 * returns a buffer to used based on the expected size of the data
	 * 
	 * @param expectedSize
	 *            the total bytes to work with
	 * @return byte[] an array with size between MIN_BUFFER and MAX_BUFF
	 *         depending on the expected size
	 */
	public static byte[] getBuffer(long expectedSize) {
		// Examples: 5000 gives 5000, 100000 gives 10240, 500000 gives 500000, 5000000 gives
		// 1048576.
		int size = 0;
		if (expectedSize < MIN_BUFF_SIZE) {
			size = (int) expectedSize;
		} else if ((expectedSize / MIN_BUFF_SIZE) < 25) {
			size = MIN_BUFF_SIZE;
		} else if (expectedSize < MAX_BUFF_SIZE) {
			// below the max buff size, so the whole data fits in one buffer
			size = (int) expectedSize;
		} else {
			size = MAX_BUFF_SIZE;
		}
		byte[] buff = new byte[size];
		return buff;
	}

	/**
	 * add the file separator if the path does not have a / at the end
	 * 
	 * @param path
	 *            the path to check
	 * @return the path with the file sepatrator at the ende
	 */
	public static String appendFileSeparatorToPath(String path) {
		if (path == null) {
			return null;
		}

		// "a/b" becomes "a/b/"; a path already ending in the separator is unchanged.
		if (!path.endsWith(File.separatorChar + "")) {
			path += File.separatorChar;
		}

		return path;
	}

	public static String getFileValueString(Context c, String fileName, String def) {
		FileSystemAPI fileSystem = FileSystemAPI.getInstance();
		String value = fileSystem.getInternalFileData(c, fileName);

		// A missing value stores the default, so later reads find it in the file; an empty string
		// is not null and is returned as read.
		if (value == null) {
			fileSystem.writeInternalFileData(c, fileName, def);
			return def;
		}
		return value;
	}


	   public static String getSettingValue(String key, Context context){

	        
	        
	        // String concatenation turns each value into text, so a null from getInternalFileData
	        // comes back as "null"; an unknown key returns null.
	        if(key.equals("ATTACH_GPS")){
	            return ""+getGPSFileValue(context);
	        }
	        
	        if(key.equals("ATTACH_PHOTO")){
	            return ""+getAttachPhotoFileValue(context);
	        }
	        
	        if(key.equals("AUTO_VERIFY")){
	            return ""+getAutoVerifyFileValue(context);
	        }
	        
	        if(key.equals("PEN_VERSION")){
	            return ""+getPenVersionFileValue(context);
	        }
	        
	        if(key.equals("PHONE_NUMBER")){
	            return ""+getPhoneNoFileValue(context);
	        }
	        
	        if(key.equals("RETRY_PERIOD")){
	            return ""+getRetryPeriodFileValue(context);
	        }
	        
	        if(key.equals("VERIFICATION_VERSIONS")){
	            return ""+FileSystemAPI.getInstance().getInternalFileData(context, "verificationversions.txt");
	        }
	        
	        if(key.equals("VERIFY_ALL")){
	            return ""+getVerifAllFileValue(context);
	        }
	        return null;
	    }
	   
	   public static boolean getFileValueBoolean(Context c, String fileName, String def, String equalsThis) {
	        String str = getFileValueString(c, fileName, def);
	        // Exact, case-sensitive match: "TRUE" is false when equalsThis is "true".
	        if (str.equals(equalsThis)) {
	            return true;
	        } else {
	            return false;
	        }
	    }
	 

	   public static String getPenVersionFileValue(Context c) {
			return getFileValueString(c, "penversion.txt", c.getString(R.string.penVersionStr1));
		}

		public static String getAttachPhotoFileValue(Context c) {
			String penVersionPref = getFileValueString(c, "attachphotofile.txt", "Never");
			// An empty stored value is replaced by "Never" and the file is read again.
			if (penVersionPref.equals("")) {
				FileSystemAPI.getInstance().writeInternalFileData(c, "attachphotofile.txt", "Never");
			}
			return getFileValueString(c, "attachphotofile.txt", "Never");
		}

		public static boolean getGPSFileValue(Context c) {
			return getFileValueBoolean(c, "gps.txt", "false", "true");
		}

		public static boolean getAutoVerifyFileValue(Context c) {
			// XXX default is TRUE for auto verify:
			return getFileValueBoolean(c, "autoverify.txt", "true", "true");
		}

		public static String getPhoneNoFileValue(Context c) {
			return getFileValueString(c, "phonenofile.txt", "");
		}

		public static int getRetryPeriodFileValue(Context c) {
			int value = 0;
			try {
				// A non-numeric value such as "abc" falls back to 15 and rewrites the file with
				// 15.
				value = Integer.parseInt(getFileValueString(c, "retryperiod.txt", "15"));
			} catch (Exception ex) {
				value = 15;
				setFileValue(c, "retryperiod.txt", 15 + "");
			}
			return value;
		}

		public static boolean getVerifAllFileValue(Context c) {
			return getFileValueBoolean(c, "verifyall.txt", "false", "true");
		}

		private static boolean setFileValue(Context c, String fileName, String value) {
			return FileSystemAPI.getInstance().writeInternalFileData(c, fileName, value);


    }

	/**
	 * builds the v2 photo attachment name: the v2 prefix followed by
	 * _catAbbr_pagesndx_ver2PageTotal.jpg
	 *
	 * @param context
	 * @param batchName
	 * @param currentBatchDate
	 * @param catAbbr
	 * @param ver2PageTotal
	 * @param pagesndx
	 * @return the jpg file name
	 */

	public static String getV2AttachPhotoFileName(Context context, String batchName, String currentBatchDate, String catAbbr, int ver2PageTotal, int pagesndx) throws PlatformNotSupportedException {

		// Batch "X.pgc", date "A-B", category "C", index 3, total 10 give "V2_X_A_B_C_3_10.jpg";
		// the index comes before the total.
		String jpg1Name = getV2FileNamePrefix(batchName, currentBatchDate)+"_"+catAbbr+"_"+pagesndx+"_"+ver2PageTotal+".jpg";

		return jpg1Name;
	}

	/**
	 * builds the v2 pgc file name: the v2 prefix followed by .pgs,
	 * unless the prefix already contains .neo
	 * 
	 * @param context
	 * @param batchName
	 * @param currentBatchDate
	 * @return the pgs file name
	 */

	public static String getV2PGCFileName(Context context, String batchName, String currentBatchDate) {
		String pgcFileName = getV2FileNamePrefix(batchName, currentBatchDate);
		// A ".neo" batch name is not stripped by the prefix step, so its prefix keeps ".neo" and
		// gets no ".pgs".
		pgcFileName += pgcFileName.contains(".neo")? "":".pgs";
		return pgcFileName;
	}

	/**
	 * builds the v2 stf2 file name: the v2 prefix followed by .stf2
	 * 
	 * @param context
	 * @param batchName
	 * @param currentBatchDate
	 * @return the stf2 file name
	 */

	public static String getV2STF2FileName(Context context, String batchName, String currentBatchDate) {
		String pgcFileName = getV2FileNamePrefix(batchName, currentBatchDate);
		String stf2FileName = pgcFileName+".stf2";

		return stf2FileName;
	}


	/**
	 * remove the .pgc/pgs/stf2 then add v2 and replace - with _
	 * so the file format is V2_33_PGCSUB_PEN_batchdate
	 *
	 * @param batchName
	 * @param currentBatchDate
	 * @return
	 */
	public static String getV2FileNamePrefix(String batchName, String currentBatchDate) {
		String filePrefix = "";

		// handle .pgc/pgs/stf2 extension - remove to get filename for jpg nameing convention
		if (batchName.endsWith(".pgc")) {
			// endsWith is case-sensitive, and indexOf cuts at the first match, so "a.pgc.pgc"
			// gives "a".
			filePrefix = batchName.substring(0, batchName.indexOf(".pgc"));

		} else if (batchName.endsWith(".pgs")) {
			filePrefix = batchName.substring(0, batchName.indexOf(".pgs"));

		} else if (batchName.endsWith(".stf2")) {
			filePrefix = batchName.substring(0, batchName.indexOf(".stf2"));

		} else {
			filePrefix = batchName;
		}

		// just in case there is some files that already have v2 on it, do not
		// add it again.
		if ((filePrefix != null)
				&& (filePrefix.startsWith("V2"))) {
			// A prefix that already starts with "V2" is returned without the date part.
			return filePrefix;
		}

		// "X.pgs" with date "A-B" gives "V2_X_A_B"; only hyphens in the date are replaced.
		filePrefix = "V2_" + filePrefix + "_" + currentBatchDate.replace("-","_");


		return filePrefix;
	}


	/**
	 * read the data from the inputStream and return a String
	 * 
	 * @param inStream
	 * @param expectedSize
	 * @return
	 */
	public static String getData(InputStream inStream, long expectedSize, String fileName) {
		// Only logged; the read below then throws on null, and the catch turns that into a null
		// result.
		if (inStream == null) {
			BaseLogger.INSTANCE.logError(TAG, " InputStream is null CANNOT READ data: " + fileName);
		}

		int size = (int) expectedSize;
		try {
			byte[] buff = new byte[size];

			// Reads at most expectedSize bytes in one call; bytes the call does not fill stay zero
			// in the string.
			inStream.read(buff, 0, size);
			return new String(buff);

		} catch (Exception ex) {
			BaseLogger.INSTANCE.logError(TAG, " Exception occurred while reading data from: " + fileName);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ex) {
					BaseLogger.INSTANCE.logDebugMessage(TAG, "Exception occured in the finally block of File getData method...." +ex.toString());
				}
			}

		}

		return null;

	}

	/**
	 * copy all files that exist in the assets folder of the application to a
	 * new location this is mainly for relocating resources to filesystem
	 * 
	 * @param context
	 *            used to open assets asset file is used to look up the assets
	 */
	public static boolean copyResourcesFromAsset(Context context, AssetManager assets) {
		boolean status = true;
		InputStream is = null;

		try {

			// File names are appended directly, so this path must end with the separator.
			String dest = FileSystemAPI.getInstance().getResourceDirPath(context);
            String [] fileList = assets.list("");

			for (String fileName : fileList) {
				Log.d(TAG, "Asset file " + ":" + fileName);

				// Only root assets ending in .aac are copied, each renamed to .res.
				if (fileName.endsWith(".aac")) {

					AssetFileDescriptor afd = assets.openFd(fileName);

					is = assets.open(fileName);
					File destFile = new File(dest + fileName.replace(".aac", ".res"));
					// copy closes the stream; the length from the asset descriptor is the size the
					// copy is checked against.
					if (!copy(is, afd.getLength(), destFile, " ASSET FILE " + fileName)) {
						BaseLogger.INSTANCE.logError(TAG, "ASSET FILE WAS NOT SUCCESSFULLY COPIED: " + fileName);
						status = false;
					}

				}

			}
			String tick = "en_GB";
			// Every file in en_GB is copied flat into the same directory, so a name matching a
			// root asset replaces that copy.
			String [] fileListTemp = assets.list(tick);
			for (String fileName : fileListTemp) {

				String dir_fileName = tick+File.separatorChar+fileName;
				Log.d(TAG, "copyResourcesFromAsset - dir_fileName: " + dir_fileName);
				AssetFileDescriptor afd = assets.openFd(dir_fileName);

				is = assets.open(dir_fileName);
				File destFile = new File(dest + fileName.replace(".aac", ".res"));
				if (!copy(is, afd.getLength(), destFile, " ASSET FILE " + fileName)) {
					BaseLogger.INSTANCE.logError(TAG, "copyResourcesFromAsset - ASSET FILE WAS NOT SUCCESSFULLY COPIED: " + dir_fileName);
					status = false;
				}

			}

		} catch (Exception ex) {
			// An exception stops the remaining copies, not just the current one.
			BaseLogger.INSTANCE.logError(TAG, "Exception occurred while copying Rsources..." + ex.toString());
			status = false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {		
					BaseLogger.INSTANCE.logError(TAG, ex.getMessage());
				}
			}
		}
		return status;
	}

	/**
	 * recursively delete a directory and its content on file system
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteDirectory(File dir) {
		// return if the directory does not exists
		if (!dir.exists()) {
			// A missing path counts as already deleted.
			return true;
		}

		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// Children go first because a directory must be empty to be deleted; their results are
			// ignored, only the final delete is returned.
			for (File file : files) {
				deleteDirectory(file);

			}

		}

		// delete the dir or the file if it is a directory it should have no
		// files in it
		return dir.delete();
	}

	public static void writeFile(File dir, String fileName, byte[] data) throws IOException {
		// make sure the dir is a directory
		if (!dir.isDirectory()) {
			// try to make the dir if it failed throw error
			if (!dir.mkdirs()) {
				// Thrown without a message when the directory cannot be created.
				throw new IOException();
			}
		}
		write(new File(dir, fileName), data);
	}

	/**
	 * creates a file if it does not exist already and writes the data stored in the passed byte array
	 *
	 * @param writeFile file to write
	 * @param data      bytes to write to the file
	 * @throws IOException
	 */
	public static void write(File writeFile, byte[] data) throws IOException {
		// When external storage is not mounted nothing is written and no error is raised, whatever
		// directory the file is in.
		if (isWriteable()) {
			if (!writeFile.exists()) {
				writeFile.createNewFile();
			}
			// An existing file is truncated and replaced with data.
			OutputStream out = new FileOutputStream(writeFile);
			out.write(data);
			try {
				out.close();
			} catch (Exception ex) {
				BaseLogger.INSTANCE.logError(TAG, ex.getMessage());
			}
		}
	}

	/**
	 * check if the storage if writeable
	 *
	 * @return true is writeable
	 */
	private static boolean isWriteable() {
		// True only while external storage is mounted read-write.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return the name of the desc file
	 */
	public static String getDescFileName() {
		return descFileName;
	}




}
