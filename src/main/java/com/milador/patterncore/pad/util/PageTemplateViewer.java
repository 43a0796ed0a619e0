/*
 * Parses a pad or page-template XML file with PadParser and turns its first pagetemplate element
 * into an SVG drawing. The constructor builds an ordered list of SVG shapes: an optional grid, the
 * template outline, the continuous window, each compact pen pidget with its groups, pidgets and
 * active-area markings, then the top-level groups and pidgets. The static output method writes
 * that list as one SVG document. main reads key=value command-line arguments and converts either
 * one input/output pair or every .xml file in a directory. List order is drawing order, so shapes
 * added later are painted over earlier ones.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadCompactPenPidget;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadPageTemplate;
import com.milador.patterncore.pad.PadParser;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * This class is supposed to help parsing and visualizing Milador template files (.pagetemplate and .pad).
 */
public class PageTemplateViewer {

	/**
	 * Offset in SVG units that SVGPadArea uses to place a pidget's hex id line above its name
	 * line.
	 */
	public static final int TEXT_HEIGHT = 6;

	static String[] docTypes = { "pad", "pagetemplate" };
	
	static String[] SUPPORTED_PAGETEMPLATE_VERSIONS = {
		"pagetemplate1.0",
		"pagetemplate1.1"
	};
	static String[] SUPPORTED_PAD_VERSIONS = {
		"pad1.1",
		"pad1.0",
		"pad0.5",
		"pad0.4",
		"pad_03"
	};
	
	/**
	 * Ordered to match docTypes, pad versions first and then pagetemplate versions, so a new type
	 * must go into both arrays at the same position.
	 */
	static String[][] docVersions = { SUPPORTED_PAD_VERSIONS,
			SUPPORTED_PAGETEMPLATE_VERSIONS, };

	/**
	 * Filled only by the constructor, in drawing order; output writes the entries in exactly this
	 * order.
	 */
	private SVGViewableList svgViewableList = new SVGViewableList();


	/**
	 * Taken from the template; createSvgForFile adds 1 to each when sizing the canvas.
	 */
	private int width = 0;

	private int height = 0;

	/**
	 * Each part is drawn unless its mode is -1. The constructor overwrites these initial values:
	 * grid defaults to -1 (hidden) and the other modes to 0 (shown).
	 */
	private int gridMode = -1;

	private int continuousWindowMode = 0;

	private int compactMode = -1;

	private int pidgetGroupMode = 0;

	private int pidgetMode = 0;

	private PadPageTemplate padPageTemplate;	
	
	public PageTemplateViewer(
		File padFile, 
		HashMap arguments
	) throws PadException {
	
    Document doc = null;

    PadParser parser = new PadParser();
    // Only the document types and versions listed above are accepted. A fatal parse error is kept
    // in the parser rather than thrown, so it is checked next.
    doc = parser.parseGeneric(padFile, docTypes, docVersions);

    SAXParseException showStopper = parser.getShowStopper();
    if (showStopper != null) {
      throw new PadException(" showStopper ", showStopper);
    }

    if (doc == null) {
      throw new PadException("no document returned");
    }
    
    // only the first page template is shown
    NodeList found  = doc.getElementsByTagName("pagetemplate");
    // With no pagetemplate element the constructor fails instead of producing an empty drawing.
    if (found.getLength() < 1) {
      throw new PadException("nodelist length == 0");
		}

    padPageTemplate = PadPageTemplate.read(found.item(0));

	  width = padPageTemplate.getWidth();
	  height = padPageTemplate.getHeight();
		
		//	Additional arguments may specify if and how the very details are rendered.
		gridMode = (arguments.containsKey("grid")) ?
				Integer.parseInt((String) arguments.get("grid")) :
				-1;
    // Each value must be an integer string, or Integer.parseInt throws NumberFormatException. main
    // stores "-1" for a bare key, so the argument "pidget" alone gives pidgetMode -1 and hides
    // every pidget, while pidget=0 or any other number shows them.
    compactMode = (arguments.containsKey("compact")) ?
      Integer.parseInt((String) arguments.get("compact")) :
      0;
    continuousWindowMode = (arguments.containsKey("cont")) ?
      Integer.parseInt((String) arguments.get("cont")) :
      0;
    pidgetGroupMode = (arguments.containsKey("pgroup")) ?
      Integer.parseInt((String) arguments.get("pgroup")) :
      0;
    pidgetMode = (arguments.containsKey("pidget")) ?
      Integer.parseInt((String) arguments.get("pidget")) :
      0;

    // display grid?
    if (gridMode != -1) {
      // The grid is added first so that every other shape is drawn on top of it.
      svgViewableList.add(new SVGGrid(width, height));
    }
    svgViewableList.add(new SVGTemplateOutline(padPageTemplate));

    // display continuous window?
    if (continuousWindowMode != -1) {
      // A window whose width and height are both 0 counts as absent and is skipped, even when the
      // option allows it.
      if ((padPageTemplate.getContinuousWindow().getWidth() != 0)
          || (padPageTemplate.getContinuousWindow().getHeight() != 0)) {
        svgViewableList.add(new SVGContinuousWindow(
        		padPageTemplate.getContinuousWindow()));
      }
    }

    // process all compact pen pidgets.
    for (Iterator it = padPageTemplate.getCompactPenPidgets(); 
        	it.hasNext();) {
      // Hiding one level only skips that level's shapes; the loops still go down to groups and
      // pidgets, so pgroup=-1 still draws pidgets. After a compact's pidgets,
      // CompactPenPidgetVerifier adds its markings to the same list, whatever the view options.
      PadCompactPenPidget compact = (PadCompactPenPidget) it.next();

      // compact
      if (compactMode != -1) {
        svgViewableList.add(new SVGCompact(compact));
      }

      PadPidgetGroup group;
      for (Iterator it2 = compact.getPidgetGroups(); it2.hasNext();) {
        group = (PadPidgetGroup) it2.next();
        // group
        if (pidgetGroupMode != -1) {
          svgViewableList.add(new SVGPidgetGroup(group));
        }

        PadPidget pidget;
        for (Iterator it3 = group.getPidgets(); it3.hasNext();) {
          pidget = (PadPidget) it3.next();
          // pidget
          if (pidgetMode != -1) {
            // Building an SVGPidget also runs the name and geometry checks, and it prints any name
            // problem to standard output.
            svgViewableList.add(new SVGPidget(pidget, group));
          }
        }
      }

			// test active areas
			new CompactPenPidgetVerifier(compact).markActiveAreas(svgViewableList);
    }

    // process all pen pidgets.
    for (Iterator it = padPageTemplate.getPidgetGroups(); it.hasNext();) {
      // Groups placed directly on the template, outside any compact, are added after all compacts
      // and so lie on top of them.
      PadPidgetGroup group = (PadPidgetGroup) it.next();

      // group
      if (pidgetGroupMode != -1) {
        svgViewableList.add(new SVGPidgetGroup(group));
      }

      PadPidget pidget;
      for (Iterator it2 = group.getPidgets(); it2.hasNext();) {
        pidget = (PadPidget) it2.next();
        // pidget
        if (pidgetMode != -1) {
          svgViewableList.add(new SVGPidget(pidget, group));
        }
      }
    }
	}

	/** 
	 * @return lines describing xml data type including a series of entities used by the SVG elements in the file.
	 */
  private static String xmlHeader() {
      // Declares style entities in the internal DTD subset so that SVG elements can refer to them
      // by name, such as &st_txtsmall;.
      return "<?xml version='1.0'  standalone='no'?>\r\n" +
          "<!DOCTYPE svg PUBLIC '-//W3C//DTD SVG 20000303 Stylable//EN' 'http://www.w3.org/TR/2000/03/WD-SVG-20000303/DTD/svg-20000303-stylable.dtd' [\r\n" +
          "    <!ENTITY st_txtstd    'fill-rule:nonzero; clip-rule:nonzero; stroke:#000000; stroke-miterlimit:4;'>\r\n" +
          "    <!ENTITY st_txtfont   'font-family:Verdana;'>\r\n" +
          "    <!ENTITY st_txtsmall  'font-size:6;'>\r\n" +
          "    <!ENTITY st_txtcolor  'stroke:none; fill:#000000;'>\r\n" +
          "    <!ENTITY st_txterrcolor  'stroke:none; fill:#FF0000;'>\r\n" +
          "    <!ENTITY st_txtwarncolor  'stroke:none; fill:#BBAA00;'>\r\n" +
          "    <!ENTITY st_logocolor 'stroke:none; fill:#C1111E;'>\r\n" +
          "    <!ENTITY st_bg        'stroke:none; fill:#F0F0EB;'>\r\n" +
          "    <!ENTITY st_boxbg     'stroke:#C8C8BE; fill:#FFFFFF;'>\r\n" +
          "    <!ENTITY st_symbol    'stroke:none; fill:#000000;'>\r\n" +
          "    <!ENTITY st_button    'stroke:none; fill:#FFFFFF;'>\r\n" +
          "]>\r\n";
    }
    
	/**
	 * @return svg header to be prepended to the adapted SVG
	 */
	private static String svgHeader(int width, int height) {
		// Opens the svg element and a group with fill none that wraps every shape; svgFooter
		// closes both, so the two must always be written as a pair.
		return "<svg width='" + width + "' height='" + height + "' xml:space='preserve'" + 
			" xmlns:Milador='http://www.milador.com/ns'>\r\n" + 
			" <g id = 'test' fill = 'none'> \r\n";
	}
	
	/** Returns the closing svg tags.
	 */
	private static String svgFooter() {
		return "</g>\r\n </svg>\r\n";
	}

  /**
   * Renders the contents of a viewable list into a file
   *
   * @param viewables A list of SVG viewable objects to render
   * @param path File to write the SVG to
	 * @param width Width of the SVG
	 * @param height Height of the SVG
   */
  public static void
  output(
    SVGViewableList viewables,
    File path,
		int width,
		int height
  ) throws IOException {

    // Builds the whole document in memory and writes it in one call. Lines end with CRLF, and
    // FileWriter uses the platform's default encoding.
    StringBuffer buf = new StringBuffer();
		buf.append(xmlHeader());
		buf.append(svgHeader(width, height));
    // Each shape is rendered with its no-argument toSVG, in list order.
    for (Iterator it = viewables.iterator(); it.hasNext();) {
      SVGViewable viewable = (SVGViewable) it.next();
      buf.append(viewable.toSVG());
    }
    
    buf.append(svgFooter());

    FileWriter fw = new FileWriter(path);
    fw.write(buf.toString());
    fw.close();
  }
	
	public static String 
	help() {
		
		// Only the view keys listed here are read by the constructor; main stores any other key
		// too, but nothing uses it.
		return "command-line options (to be separated by blanks): \n" +
		"help\t\tPrints this help message\n" +
    "dir=dirpath\tPath to directory with input files. SVG files will be stored in a subdirectory named 'svg'.\n" +
		"input=filepath\tPath to input file. Use either input/output or dir.\n" +
		"output=filepath\tPath to output file.\n" +
		"cont=i\t\tCont. window viewing option. i=0 -> default, i=-1 -> not displayed\n" +
		"compact=i\tCompactpenpidget viewing option. i=0 -> default, i=-1 -> not displayed\n" +
		"grid=i\t\tGrid viewing option. i=0 -> default, i=-1 -> not displayed\n" +
		"pgroup=i\tPidget group viewing option. i=0 -> default, i=-1 -> not displayed\n" +
		"pidget=i\tPidget viewing option. i=0 -> default, i=-1 -> not displayed\n";
	}

	public static void
	main(
		String[] args
	) {
		try {

			// optional arguments
			HashMap arguments = new HashMap();
      File inputDir = null;
			File inputFile = null;
			File outputFile = null;

			// Each argument is split at its first '=': "grid=0" gives key "grid" and value "0",
			// and a value may itself contain '='. A bare word keeps the value "-1".
			for (int i=0; i<args.length; i++) {
				String 
					key,
					value = "-1";
					
				if (args[i].indexOf('=') < 0) {
					key = args[i];
				} else {
					key = args[i].substring(0, args[i].indexOf('='));
					value = args[i].substring(args[i].indexOf('=') + 1);
				}
				
				// help prints and returns before any file is read, so "done!" is not printed
				// either.
				if (key.equals("help")) {
					System.out.println(help());
					return;
				} else if (key.equals("input")) {
					inputFile = new File(value);
				} else if (key.equals("output")) {
					outputFile = new File(value);
        } else if (key.equals("dir")) {
          inputDir = new File(value);
				} else {
					// Every other key, including a misspelled one, goes into the map unchecked.
					arguments.put(key, value);
				}
			}

      // dir takes precedence when it is given together with input and output.
      if (inputDir != null) {
        createSvgForDir(inputDir, arguments);
      }
      else if ((inputFile != null) && (outputFile != null)) {
        createSvgForFile(inputFile, outputFile, arguments);
      }
      else {
        System.out.println("You must specify either argument dir or arguments input and output!");
      }
		} catch (Exception e) {
			// Exceptions are reported here, not rethrown, so "done!" is printed after a failure as
			// well.
			System.out.println("exception " + e.toString() + " caught");
			e.printStackTrace();
		}
    System.out.println("done!");
	}

  private static void createSvgForFile(File inputFile, File outputFile, HashMap arguments)
      throws Exception {
    PageTemplateViewer viewer = new PageTemplateViewer(inputFile, arguments);
    // The canvas is one unit larger than the template, so shapes on its right and bottom edges
    // stay inside the canvas.
    PageTemplateViewer.output(viewer.svgViewableList, outputFile, 
                              viewer.width + 1, viewer.height + 1);
  }

  private static void createSvgForDir(File inputDir, HashMap arguments) throws Exception {
    if (!inputDir.isDirectory()) {
      throw new Exception("Argument for dir was not a directory.");
    }
    // Output goes to an "svg" subdirectory of the input directory; if that directory cannot be
    // created, nothing is converted.
    File outputDir = new File(inputDir.getAbsolutePath() + "/svg");
    if (!outputDir.exists()) {
      if (!outputDir.mkdir()) {
        throw new Exception("Could not create output directory '" +
                            outputDir.getAbsolutePath() + "'.");
      }
    }
    File[] fileList = inputDir.listFiles();
    // Only regular files directly in the directory whose names end in ".xml" (case-sensitive) are
    // converted; subdirectories are not searched.
    for (int i = 0; i < fileList.length; i++) {
      File inputFile = fileList[i];
      if (inputFile.isFile() && inputFile.getName().endsWith(".xml")) {
        // Removing the last four characters turns "page1.xml" into "svg/page1.svg".
        File outputFile = new File(outputDir.getAbsolutePath() + "/" +
                                   inputFile.getName().substring(0, inputFile.getName().length() - 4) +
                                   ".svg"
        );
        // A file is skipped only when its SVG is strictly newer, so equal timestamps regenerate
        // it. An exception from one file stops all the files that remain.
        if (outputFile.exists() && outputFile.lastModified() > inputFile.lastModified()) {
          System.out.println("SVG for file '" + inputFile.getName() + "' already up to date.");
        }
        else {
          System.out.println("Creating SVG for file '" + inputFile.getName() + "'...");
          createSvgForFile(inputFile, outputFile, arguments);

        }
      }
    }
  }
}
