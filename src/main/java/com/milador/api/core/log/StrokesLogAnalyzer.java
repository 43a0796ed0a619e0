package com.milador.api.core.log;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatDecoder;
import com.milador.api.core.StrokeFormatFactory;
import com.milador.api.core.StrokeFormatFactoryFinder;
import com.milador.api.core.StrokeFormatVersion;
import com.milador.util.ArgManager;
import com.milador.util.Log;
import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codecimpl.BMPImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Command-line tool that reads a StrokesLog file and writes either a coordinate listing or
 * rendered images as HTML into a destination directory.
 */
public class StrokesLogAnalyzer
{
    private PenStrokesList penStrokesList = new PenStrokesList(this);
    private String separator = System.getProperty("file.separator");

    /**
     * Holds the decoded PenStrokes in file order; the analyzer reference gives access to its
     * separator.
     */
    private static class PenStrokesList extends ArrayList
    {
        private final StrokesLogAnalyzer analyzer;

        private PenStrokesList(StrokesLogAnalyzer analyzer)
        {
            this.analyzer = analyzer;
        }

        public void add(PenStrokes strokes)
        {
            super.add(strokes);
        }

        /**
         * INFO and LIST both produce the listing, RENDER produces images, and any other mode
         * writes nothing.
         */
        public void createFile(String fileName, String dirName, String type) throws IOException, Exception
        {
            if (type.equals("INFO") || type.equals("LIST"))
            {
                createInfoFile(fileName, dirName);
            }
            else if (type.equals("RENDER"))
            {
                createImageFile(fileName, dirName);
            }
        }

        private String createBMPFromImage(Image image, String dest, int i) throws FileNotFoundException, IOException
        {
            String fileName = "strokes_" + i + ".bmp";
            String dirPath = dest;
            // An existing file of the same name is overwritten.
            String filePath = dirPath + analyzer.separator + fileName;

            // the image is placed beside the HTML file, which refers to it by its bare name
            FileOutputStream out = new FileOutputStream(filePath);

            BMPImageEncoder encoder = new BMPImageEncoder(out, new BMPEncodeParam());
            // render() must return a BufferedImage, or this cast throws.
            encoder.encode((BufferedImage) image);
            out.flush();
            out.close();

            return fileName;
        }

        private void createImageFile(String fileName, String str) throws IOException, Exception
        {
            // The output name is fixed, so each run replaces the previous strokes_RENDER.htm.
            String dest = str + analyzer.separator + "strokes_RENDER.htm";
            FileWriter fw = new FileWriter(new File(dest));

            fw.write("<HTML>\r");
            fw.write("<TITLE> strokes read from file " + fileName + " </TITLE>\r");

            int ii = 0;
            for (int numElements = size(); ii < numElements; ii++)
            {
                fw.write("<H1> strokes " + ii + " </H1>");

                PenStrokes strokes = (PenStrokes) get(ii);

                // Writes one image per entry, named strokes_0.bmp, strokes_1.bmp and so on.
                fw.write("<IMG SRC=\"" + createBMPFromImage(strokes.render(), str, ii) + "\" /><BR/>" + " \r");
            }

            fw.write("</HTML>");
            fw.flush();
            fw.close();
        }

        private void createInfoFile(String fileName, String str) throws IOException, Exception
        {
            String dest = str + analyzer.separator + "strokes_LIST.htm";
            FileWriter fw = new FileWriter(new File(dest));

            fw.write("<HTML>\r");
            fw.write("<TITLE> strokes read from file " + fileName + " </TITLE>\r");

            int ii = 0;
            for (int numElements = size(); ii < numElements; ii++)
            {
                fw.write("<H1> strokes " + ii + " </H1>\r");

                PenStrokes strokes = (PenStrokes) get(ii);

                Iterator iter = strokes.getIterator();
                while (iter.hasNext())
                {
                    PenStroke stroke = (PenStroke) iter.next();

                    SampleIterator sampleIter = stroke.getSampleIterator();
                    while (sampleIter.hasNext())
                    {
                        // next() advances first; getX and getY then report that current sample.
                        sampleIter.next();

                        fw.write("<P>");
                        fw.write(" x = " + sampleIter.getX());
                        fw.write(" y = " + sampleIter.getY());
                        fw.write("</P>" + "\r");
                    }
                }
            }

            fw.write("</HTML>");
            fw.flush();
            fw.close();
        }
    }

    private StrokesLogAnalyzer()
    {
    }

    /**
     * --file and --dest are required; --mode defaults to LIST.
     */
    public static void main(String[] args)
    {
        ArgManager argManager = new ArgManager();

        argManager.setIgnoreUnknownArgs(true, false);

        argManager.setAppDescription("This application does not do anything\nremotly useful but testing the ArgManager");

        argManager.defineArg(new String[]{"f", "file"}, "", "The path to the strokes log file", true);
        argManager.defineArg(new String[]{"d", "dest"}, "", "The output destination directory", true);
        argManager.defineArg(new String[]{"m", "mode"}, "LIST", "The mode of the analysis (LIST or RENDER)", false);

        argManager.apply(args);

        StrokesLogAnalyzer analyzer = new StrokesLogAnalyzer();

        try
        {
            // readStrokes logs its own errors; anything else thrown here is ignored.
            analyzer.readStrokes(argManager.stringValue("file"), argManager.stringValue("dest"), argManager.stringValue("mode"));
        }
        catch (Exception ex)
        {
        }
    }

    private void readStrokes(String fileName, String dest, String mode)
    {
        try
        {
            DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));

            boolean eof = false;
            while (!eof)
            {
                int c = 0;
                int i = 0;

                try
                {
                    // A failed length read is taken as the end of the file and ends the loop.
                    i = is.readInt();
                }
                catch (Exception ex)
                {
                    eof = true;
                    break;
                }

                byte abyte0[] = new byte[i];
                // Reads the record body that StrokesLog.writeInputStreamToFile wrote after the
                // length.
                c = is.read(abyte0, c, i - c);

                ByteArrayInputStream bais = new ByteArrayInputStream(abyte0);

                // Each record starts with a format version, which selects the decoder for the rest
                // of the record.
                StrokeFormatVersion version = new StrokeFormatVersion(bais);

                StrokeFormatFactory factory = StrokeFormatFactoryFinder.findStrokeFormatFactory(version);
                if (factory != null)
                {
                    StrokeFormatDecoder decoder = factory.getStrokeFormatDecoder();
                    PenStrokes strokes = decoder.decode(bais);

                    penStrokesList.add(strokes);
                }
                else
                {
                    // An unknown version aborts the whole run, and nothing is written even for
                    // records already decoded.
                    throw new IllegalValueException("StrokeFormatFactory == null");
                }
            }

            // Output is written only after every record has been decoded.
            penStrokesList.createFile(fileName, dest, mode);

            Log.logInformation("done!");
        }
        catch (Exception ex)
        {
            Log.logError("StrokesLogAnalyzer caught exception " + ex);
        }
    }
}
