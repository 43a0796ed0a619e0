package com.milador.api.core.log;

import com.milador.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Appends raw stroke data for one pen as length-prefixed records, the layout StrokesLogAnalyzer
 * reads back.
 */
public class StrokesLog
{
    private long penId = 0;
    private String fileName = null;
    private String directoryName = null;
    private String fullName = null;
    private String osName = null;
    private String separator = null;



    public StrokesLog()
    {
        Log.trace(this, "constructor entered");

        //Get properties settings
        osName = System.getProperty("os.name");
        separator = System.getProperty("file.separator");
    }



    /**
     * Lets the OS name and separator be given instead of read from system properties.
     */
    public StrokesLog(String os, String sep)
    {
        Log.trace(this, "constructor entered");

        this.osName = os;
        this.separator = sep;
    }




    /**
     * Used verbatim as a prefix, so it must end with a separator.
     */
    public void setDirectoryName(String dir)
    {
        this.directoryName = dir;
    }



    public void setFileName(String fName)
    {
        this.fileName = fName;
    }


    public void setOsName(String os)
    {
        Log.trace(this, "setOsName() entered. osName == ", os);

        this.osName = os;
    }



    public void setPenId(long penId)
    {
        Log.trace(this, "setPenId() entered. pen id == " + penId);

        this.penId = penId;
    }



    public void setSeparator(String sep)
    {
        Log.trace(this, "setSeparator() entered. separator == ", sep);

        this.separator = sep;
    }




    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("penId = ");
        sb.append(penId);
        sb.append(", fileName = ");
        sb.append(fileName);
        sb.append(", directoryName = ");
        sb.append(directoryName);
        sb.append(", fullName = ");
        sb.append(fullName);
        sb.append(", osName = ");
        sb.append(osName);
        sb.append(", separator = ");
        sb.append(separator);

        return sb.toString();
    }



    public void writeInputStreamToFile(InputStream is)
    {
        Log.trace(this, "writeInputStreamToFile() entered");

        StringBuffer sb = new StringBuffer();


        //Create directory name
        if (this.directoryName != null)
            sb.append(this.directoryName);
        else
        {
            // As in ICRLog, only Windows 2000 gets a path relative to the working directory.
            if (!osName.equals("Windows 2000"))
                sb.append(separator);

            sb.append("opt");
            sb.append(separator);
            sb.append("milador");
            sb.append(separator);
            sb.append("logs");
            sb.append(separator);
        }


        //Create file name
        if (this.fileName != null)
            sb.append(this.fileName);
        else
        {
            // The default name is per pen, e.g. strokesLog_42.bin for pen id 42.
            sb.append("strokesLog_");
            sb.append(penId);
            sb.append(".bin");
        }

        //Set the full name
        this.fullName = sb.toString();


        Log.trace(this, "writeInputStreamToFile(): fullName == ", fullName);


        try
        {
            // Opened in append mode, so each call adds one record after any earlier ones.
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fullName, true)));

            int numtoavailalbe = is.available();
            byte[] data = new byte[numtoavailalbe];
            is.read(data, 0, numtoavailalbe);
            // Rewinds to the last mark so the caller can read the same data again; without a mark
            // this throws, and the catch below logs it.
            is.reset();

            int len = data.length;
            // Record layout: a 4-byte length, then that many bytes.
            dos.writeInt(len);
            Log.trace(this, "wrote strokes data size :" + len);

            dos.write(data);
            dos.close();
        }
        catch (IOException ioe)
        {
            // Failures are logged, not thrown, so the caller cannot tell that a record was lost.
            Log.logError("StrokesLog caught exception " + ioe);
        }
    }
}
