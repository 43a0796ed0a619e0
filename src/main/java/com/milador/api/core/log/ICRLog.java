package com.milador.api.core.log;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends one binary record per log() call to a fixed file; every record starts with MAGIC so a
 * reader can check its format.
 */
public class ICRLog {
    private static final String MAGIC = "ICRLog 0.2";

    private DataOutputStream os_;
    private final int bufferSize_ = 1024;
    private boolean enabled_;

    final String path;

    public ICRLog() throws FileNotFoundException, IOException {
        String fileSep = System.getProperty("file.separator");
        String osName = System.getProperty("os.name");
        StringBuffer sb;
        // Only Windows 2000 gets no leading separator, so the path is relative to the working
        // directory there; elsewhere it is /opt/milador/logs/icrLog.bin.
        if (osName.equals("Windows 2000")) {
            sb = new StringBuffer();
        }
        else {
            sb = new StringBuffer();
            sb.append(fileSep);
        }

        sb.append("opt").append(fileSep);
        sb.append("milador").append(fileSep);
        sb.append("logs").append(fileSep);
        sb.append("icrLog.bin");
        this.path = sb.toString();
        enabled_ = true;
    }

    public void close() {
        Log.trace(this, "closing output stream");
        if (os_ != null) { // handle the case when close is called without any log entries having been written
            try {
                os_.close();
            } catch (Exception e) {
                Log.trace(this, "Exception " + e.toString() + " caught");
            }
        }
    }

    public void disable() {
        enabled_ = false;
    }

    public void enable() {
        enabled_ = true;
    }

    public boolean enabled() {
        return enabled_;
    }

    public void flush() throws IOException {
        if (os_ != null) // os_ might be null if nothing has been logged yet
            os_.flush();
    }

    public String getPath() {
        return this.path;
    }

    /**
     * File.length gives 0 when the file does not exist yet.
     */
    public long length() {
        File f = new File(this.path);
        return f.length();
    }

    public void log(String pageAddress, long penId, int pidgetId, String text, PenStrokes penStrokes, StrokeFormatEncoder encoder) throws IOException, IllegalValueException {
        if (enabled_) {
            Log.trace(this, "ICRLog.log(): pen id == " + penId + ", pageaddress == " + pageAddress + ", pidgetId ==  " + pidgetId + ", text == " + text);
            // The file is opened in append mode and closed for each entry, so os_ stays null
            // between calls unless a write threw partway.
            os_ = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path, true), bufferSize_));

            os_.writeUTF(MAGIC);
            os_.writeLong(penId);
            os_.writeUTF(pageAddress);
            // Only the low 16 bits are kept: 70000 is stored as 4464.
            os_.writeShort((short)pidgetId);
            os_.writeUTF(text);

            encoder.encode(os_, penStrokes);
            os_.close();
            os_ = null;
        }
    }
}
