/*
 * Validates an XML document against a DTD loaded from the classpath by its PUBLIC identifier and
 * checks its DOCTYPE name and public id against lists of accepted values. For a "pad" document it
 * then builds license, space definition and pages objects from the DOM. The instance is its own
 * SAX error handler and entity resolver. Parser warnings, errors and fatal errors, and DOCTYPE
 * mismatches, build up in three per-instance lists, and getShowStopper reports the most severe
 * first entry. The lists are private and nothing here empties them, so a second parse on the same
 * instance still sees the problems of the first.
 */
package com.milador.patterncore.pad;

import com.milador.util.MiladorException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class PadParser
  implements ErrorHandler, EntityResolver, Serializable
{
  public static final short NO_VALUE_SHORT = -1;
  public static final int NO_VALUE_INT = -1;
  public static final long NO_VALUE_LONG = -1L;
  static Class class$com$milador$patterncore$pad$PadParser;
  /**
   * Recoverable errors passed to error(), mostly DTD validity errors, since the factory validates;
   * these do not stop the document from being built.
   */
  private ArrayList fErrors = new ArrayList();

  /**
   * Holds fatal errors from the parser, resolver failures caught as SAXParseException, and the
   * DOCTYPE name/version mismatches that parseGeneric adds itself.
   */
  private ArrayList fFatalErrors = new ArrayList();

  private ArrayList fWarnings = new ArrayList();

  private PadLicense license;

  private PadSpaceDefinition spaceDefinition;

  private int version;

  private PadPages pages;

  /**
   * Each entry is both an accepted DOCTYPE public id and the base name of a DTD resource that
   * resolveEntity loads as "<id>.dtd". The order here is the order used in mismatch messages.
   */
  public static final String[] SUPPORTED_PAD_VERSIONS = { "pad1.1", "pad1.0", "pad0.5", "pad0.4", "pad_03" };

  public PadParser()
  {
  }

  /**
   * Parses the file and runs init in one step. The first problem by severity is thrown as a
   * PadException, so a file with only warnings is rejected too.
   */
  public PadParser(File xmlFile) throws PadException {
    SAXParseException e = parse(xmlFile);
    if (e != null)
      throw new PadException("the PAD file is not valid: " + formatText(e));
  }

  public PadParser(InputStream xmlStream) throws PadException {
    SAXParseException e = parse(null, xmlStream);
    if (e != null)
      throw new PadException("the PAD file is not valid: " + formatText(e));
  }

  public int getVersion()
  {
    return this.version;
  }

  public PadLicense getPadLicense() {
    return this.license;
  }

  public PadPages getPages() {
    return this.pages;
  }

  public PadSpaceDefinition getPadSpaceDefinition() {
    return this.spaceDefinition;
  }

  /**
   * Only DOCTYPEs with a PUBLIC id are served. The DTD comes from "<publicId>.dtd", resolved by
   * Class.getResource relative to this class's package. A SAXParseException thrown here escapes
   * builder.parse and is caught in parseGeneric as a fatal error.
   */
  public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException, IOException
  {
    if (publicId == null) {
      throw new SAXParseException("Old PAD file format not supported (must use PUBLIC references)", "?", "?", 2, 0);
    }
    // Uses the cached Class object of this class, looked up once through class$, only to reach
    // getResource.
    URL url = (class$com$milador$patterncore$pad$PadParser == null ? (class$com$milador$patterncore$pad$PadParser = class$("com.milador.patterncore.pad.PadParser")) : class$com$milador$patterncore$pad$PadParser).getResource(new StringBuffer().append(publicId).append(".dtd").toString());
    if (url == null) {
      throw new SAXParseException(new StringBuffer().append("DTD '").append(publicId).append("' not supported").toString(), "?", "?", 2, 0);
    }
    InputStream stream = url.openStream();
    if (stream == null) {
      return null;
    }
    return new InputSource(stream);
  }

  /**
   * Looks up a class by name and turns ClassNotFoundException into NoClassDefFoundError, keeping
   * the original exception as its cause.
   */
  static Class class$(String x0)
  {
    try
    {
      return Class.forName(x0);
    } catch (ClassNotFoundException x1) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
    }
  }

  /**
   * Returns the index of the first exact, case-sensitive match, or -1. A DOCTYPE without a public
   * id yields null and so -1.
   */
  private static int findMatch(String text, String[] stringArray)
  {
    if (text == null) return -1;
    for (int i = 0; i < stringArray.length; i++) {
      if (text.equals(stringArray[i])) return i;
    }
    return -1;
  }

  /**
   * Joins names for messages. For {"pad","license"}: at i=1 it appends ", ", then " or " because i
   * is the last index, giving "pad,  or license". A single entry is returned unchanged.
   */
  private static String stringArrayToString(String[] stringArray) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < stringArray.length; i++) {
      if (i > 0) {
        sb.append(", ");
        if (i == stringArray.length - 1) {
          sb.append(" or ");
        }
      }
      sb.append(stringArray[i]);
    }
    return sb.toString();
  }

  public Document parseGeneric(File fXmlFile, String[] docTypes, String[][] docVersions)
    throws PadException
  {
    return parseGeneric(fXmlFile, null, docTypes, docVersions);
  }

  /**
   * Returns the parsed DOM, or null when parsing itself failed. A non-null result can still carry
   * recorded problems, so callers must check getShowStopper before trusting it.
   */
  private Document parseGeneric(File fXmlFile, InputStream xmlStream, String[] docTypes, String[][] docVersions)
    throws PadException
  {
    // Passing both sources is rejected here. Passing neither reaches builder.parse with a null
    // stream, which throws IllegalArgumentException and is wrapped below.
    if ((fXmlFile != null) && (xmlStream != null)) {
      throw new PadException("Use only one of xmlFile and xmlStream");
    }
    if ((docTypes == null) || (docVersions == null)) {
      throw new PadException("must specify docTypes and docVersions");
    }
    // docVersions[i] lists the public ids accepted for DOCTYPE name docTypes[i], so the two arrays
    // must line up index by index.
    if (docTypes.length != docVersions.length) {
      throw new PadException("docTypes and docVersions must have equal length");
    }
    if (docTypes.length == 0) {
      throw new PadException("docTypes and docVersions must have length > 0");
    }

    // Used as the system id of the problems built below, so formatText can name the file.
    String errorInFileName = fXmlFile != null ? fXmlFile.getAbsolutePath() : "<stream data>";

    Document document = null;

    // The JVM-wide default locale is switched to en_US for the parse, so parser messages are built
    // in English. The finally block restores it on every exit. Other threads see en_US while this
    // runs.
    Locale defaultLocale = Locale.getDefault();

    Locale.setDefault(new Locale("en", "US"));
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Routes every SAX diagnostic into this instance's lists and every DTD lookup through
      // resolveEntity.
      builder.setErrorHandler(this);
      builder.setEntityResolver(this);
      if (fXmlFile != null) document = builder.parse(fXmlFile); else
        document = builder.parse(xmlStream);
      DocumentType dt = document.getDoctype();
      // A file without a DOCTYPE is not validated against any DTD, so it is refused here.
      if (dt == null) {
        this.fFatalErrors.add(new SAXParseException("no DOCTYPE in xml file", "", errorInFileName, 2, 0));
      }
      else
      {
        // Example: with docTypes {"pad","license"} and DOCTYPE name "license", the index is 1, so
        // the public id is checked against docVersions[1].
        int docTypeIndex = findMatch(dt.getName(), docTypes);

        if (docTypeIndex == -1) {
          this.fFatalErrors.add(new SAXParseException(new StringBuffer().append("not a ").append(stringArrayToString(docTypes)).append(" file").toString(), "", errorInFileName, 2, 0));
        }
        else if (findMatch(dt.getPublicId(), docVersions[docTypeIndex]) == -1) {
          this.fFatalErrors.add(new SAXParseException(new StringBuffer().append("wrong ").append(dt.getName()).append(" version: this parser conforms to '").append(stringArrayToString(docVersions[docTypeIndex])).append("', '").append(dt.getPublicId()).append("' is not supported").toString(), "", errorInFileName, 2, 0));
        }
      }
    }
    catch (IOException e)
    {
      throw new PadException("IOException thrown in parseGeneric", e);
    } catch (SAXParseException e) {
      // The parse did not complete, so document stays null and the problem is only recorded.
      this.fFatalErrors.add(e);
    } catch (SAXException e) {
      throw new PadException("SAXException thrown in parseGeneric", e);
    } catch (IllegalArgumentException e) {
      throw new PadException("IllegalArgumentException thrown in parseGeneric", e);
    } catch (Exception e) {
      throw new PadException("Exception thrown in parseGeneric", e);
    } finally {
      Locale.setDefault(defaultLocale);
    }

    return document;
  }

  /**
   * Runs the same validation for a "license" DOCTYPE and builds a PadLicense from the root
   * element. Unlike parse, it throws the first problem instead of returning it.
   */
  public PadLicense parseStandardizedServiceLicense(File fXmlFile) throws PadException, SAXParseException
  {
    Document document = parseGeneric(fXmlFile, new String[] { "license" }, new String[][] { SUPPORTED_PAD_VERSIONS });

    SAXParseException stopper = getShowStopper();
    if (stopper != null) throw stopper;

    if (document == null) {
      throw new PadException("no document generated");
    }
    try
    {
      return PadLicense.read(document.getDocumentElement());
    } catch (PadException e) {
      throw e;
    } catch (Exception e) {
      throw new PadException("Exception thrown in PadLicense.read", e);
    }
  }

  /**
   * Checks fatal errors, then errors, then warnings, and returns the first entry of the first
   * non-empty list. It returns null only when all three lists are empty, the same test succeeded()
   * makes.
   */
  public SAXParseException getShowStopper()
  {
    if (!this.fFatalErrors.isEmpty()) return (SAXParseException)this.fFatalErrors.get(0);
    if (!this.fErrors.isEmpty()) return (SAXParseException)this.fErrors.get(0);
    if (!this.fWarnings.isEmpty()) return (SAXParseException)this.fWarnings.get(0);
    return null;
  }

  public SAXParseException parse(File fXmlFile) throws PadException {
    return parse(fXmlFile, null);
  }

  /**
   * Returns the show-stopping problem instead of throwing it. A null result means the document
   * validated and init filled license, space definition and pages.
   */
  private SAXParseException parse(File fXmlFile, InputStream xmlStream) throws PadException
  {
    Document document = parseGeneric(fXmlFile, xmlStream, new String[] { "pad" }, new String[][] { SUPPORTED_PAD_VERSIONS });

    SAXParseException stopper = getShowStopper();
    if (stopper != null) return stopper;

    if (document == null) {
      throw new PadException("no document generated");
    }
    try
    {
      init(document);
      return null;
    } catch (PadException e) {
      throw e;
    } catch (Exception e) {
      throw new PadException("Exception thrown in PadParser.init", e);
    }
  }

  /**
   * Takes the first element of each tag name found anywhere in the document. When a tag is absent,
   * item(0) is null and that null is passed to the matching read method.
   */
  private void init(Document document)
    throws Exception
  {
    document.getDocumentElement().getAttributes().getNamedItem("version");

    NodeList licenseNodes = document.getElementsByTagName("license");
    NodeList spaceDefinitionNodes = document.getElementsByTagName("spacedefinition");
    NodeList pagesNodes = document.getElementsByTagName("pages");

    this.license = PadLicense.read(licenseNodes.item(0));
    this.spaceDefinition = PadSpaceDefinition.read(spaceDefinitionNodes.item(0));
    this.pages = PadPages.read(pagesNodes.item(0));
  }

  /**
   * All three handlers only record the exception and return, so the parser keeps going after
   * errors and warnings and every problem is collected.
   */
  public void error(SAXParseException exception)
    throws SAXException
  {
    this.fErrors.add(exception);
  }

  public void fatalError(SAXParseException exception)
    throws SAXException
  {
    this.fFatalErrors.add(exception);
  }

  public void warning(SAXParseException exception)
    throws SAXException
  {
    this.fWarnings.add(exception);
  }

  public Iterator getErrors() {
    return this.fErrors.iterator();
  }

  public Iterator getFatalErrors() {
    return this.fFatalErrors.iterator();
  }

  public Iterator getWarnings() {
    return this.fWarnings.iterator();
  }

  public boolean succeeded()
  {
    return (this.fErrors.size() == 0) && (this.fFatalErrors.size() == 0) && (this.fWarnings.size() == 0);
  }

  private static String formatText(SAXParseException e)
  {
    return new StringBuffer(" Line ").append(e.getLineNumber()).append(" - ").append(e.getMessage()).append("\n    in file '").append(e.getSystemId()).append("'").toString();
  }

  /**
   * Prints fatal errors, then errors, then warnings, one line each, and returns how many lines it
   * wrote.
   */
  public int getProblemTexts(PrintWriter pw)
  {
    Iterator ii = getFatalErrors();
    int count = 0;

    while (ii.hasNext()) {
      SAXParseException sax = (SAXParseException)ii.next();
      pw.println(new StringBuffer().append("FATAL ERROR: ").append(formatText(sax)).toString());
      count++;
    }

    ii = getErrors();

    while (ii.hasNext()) {
      SAXParseException sax = (SAXParseException)ii.next();
      pw.println(new StringBuffer().append("ERROR: ").append(formatText(sax)).toString());
      count++;
    }

    ii = getWarnings();

    while (ii.hasNext()) {
      SAXParseException sax = (SAXParseException)ii.next();
      pw.println(new StringBuffer().append("WARNING: ").append(formatText(sax)).toString());
      count++;
    }

    return count;
  }

  public String toString() {
    StringBuffer str = new StringBuffer();
    str.append("PAD version ").append(getVersion()).append(", license: ").append(getPadLicense()).append(", space definition: ").append(getPadSpaceDefinition()).append(", pages: ").append(this.pages);

    return str.toString();
  }

  /**
   * Checks one file, accepting either DOCTYPE. A "pad" file is then fully parsed, printed and
   * round-tripped through Java serialization; a "license" file is parsed as a license. Problems
   * are printed, not thrown.
   */
  public static void testFile(String testFilePath) {
    System.out.println(new StringBuffer().append("- - - testFile() starting. Path = '").append(testFilePath).append("' - - -").toString());

    File fXmlFile = new File(testFilePath);
    Document document = null;
    PadParser pp = new PadParser();
    try {
      document = pp.parseGeneric(fXmlFile, new String[] { "pad", "license" }, new String[][] { SUPPORTED_PAD_VERSIONS, SUPPORTED_PAD_VERSIONS });

      SAXParseException showStopper = pp.getShowStopper();
      if (showStopper != null) {
        System.out.println(new StringBuffer().append("- - -   Could not parse file '").append(testFilePath).append("' - - -").toString());
        StringWriter sb = new StringWriter();
        PrintWriter pw = new PrintWriter(sb);
        int count = pp.getProblemTexts(pw);
        pw.close();
        System.out.println(new StringBuffer().append("- - -   Problem count: ").append(count).append("   - - -").toString());
        System.out.println(sb.toString());
        return;
      }
      // Here the document cannot be null: parseGeneric returns null only after recording a fatal
      // error, which getShowStopper would have reported. The DOCTYPE is present as well.
      System.out.println(new StringBuffer().append("- - -   '").append(testFilePath).append("' is a valid '").append(document.getDoctype().getPublicId()).append("' <").append(document.getDoctype().getName()).append("> file   - - -").toString());
    }
    catch (MiladorException e) {
      System.out.println(new StringBuffer().append("- - -   exception caught : ").append(e).toString());
      e.printStackTrace();
      return;
    }

    if (document.getDoctype().getName().equals("pad"))
    {
      System.out.println("- - -   Parsing pad file   - - -");

      try {
        // A new instance is needed because only the File and InputStream constructors run init;
        // the first instance only validated.
        pp = new PadParser(fXmlFile);
      } catch (Exception e) {
        System.out.println("- - -   Could not initialize PadParser from file   - - -");
        e.printStackTrace();
        return;
      }

      System.out.println(pp);

      try
      {
        // An in-memory write and read-back of the parser checks that it and every object it
        // references are serializable. A failure is printed and testFile still goes on.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(pp);
        oos.flush();
        ObjectInputStream obj_in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        PadParser pad_out = (PadParser)obj_in.readObject();
        System.out.println("-- Serialization OK --");
        System.out.println(pad_out);
      } catch (Exception e) {
        System.out.println(new StringBuffer().append("Serialization failed: ").append(e).toString());
        e.printStackTrace();
      }
    }
    else if (document.getDoctype().getName().equals("license"))
    {
      System.out.println("- - -   Parsing license file   - - -");

      try {
        // pp has empty problem lists at this point, since no show-stopper was found, so this parse
        // starts clean.
        PadLicense license = pp.parseStandardizedServiceLicense(fXmlFile);

        System.out.println(new StringBuffer().append("License: ").append(license).toString());
      } catch (Exception e) {
        System.out.println("- - -   Could not initialize PadLicense from file   - - -");
        e.printStackTrace();
      }
    }

    // A license file has no pages, so the page listing is skipped then
    PadPages padPages = pp.getPages();
    // In the license branch pp never ran init, so getPages() returns null and this listing is
    // skipped.
    Iterator pageIterator = padPages != null ? padPages.getPages() : null;
    if (pageIterator != null && pageIterator.hasNext()) {
      // Only the pattern imports of the first page are listed.
      Iterator importIterator = ((PadPage)pageIterator.next()).getPatternImports();
      while (importIterator.hasNext()) {
        PadPatternImport pi = (PadPatternImport)importIterator.next();
        String address = pi.getPageAddress().toString();
        String name = pi.getName();
        int top = pi.getTop();
        System.out.println(new StringBuffer().append("- - - address = '").append(address).append("', name = '").append(name).append("', top = '").append(top).append("' - - -").toString());
      }

      Iterator templateIterator = pp.getPadSpaceDefinition().getPageTemplates();

      while (templateIterator.hasNext()) {
        PadPageTemplate npt = (PadPageTemplate)templateIterator.next();
        System.out.println(new StringBuffer().append("'- - - page template name = '").append(npt.getName()).append("', state = '").append(npt.getState()).append("' - - -").toString());
      }

    }

    System.out.println(new StringBuffer().append("- - - testFile() exiting OK. Path = '").append(testFilePath).append("' - - -").toString());
  }

  public static void main(String[] args)
  {
    // Each argument is tested as a separate file path, with a blank line between reports.
    for (int i = 0; i < args.length; i++) {
      testFile(args[i]);
      System.out.println();
    }
    System.out.println("done!");
  }
}
