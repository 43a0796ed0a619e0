/*
 * Implements Page for a page that has no layout mapping. Its address fields come from the protocol
 * page, and area, attachment and logical-page queries return empty results or throw. Pen strokes
 * are decoded lazily from the protocol page's stroke data on first request. They are then tagged
 * with the transaction id, pen id and time difference and styled through the pen's StyleMap, or
 * with the default style. Bounds, sizes and rendering all derive from those decoded strokes, while
 * pidget queries read values from the protocol page.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.patterncore.Pidget;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class UndefinedPage implements Page {

  private PenStrokes penStrokes = null;

  /**
   * Set only after a successful decode, so a failed decode is retried on the next request.
   */
  private boolean penStrokesInitiated = false;

  private long strokeTransactionId = 0;

  private long strokePenId = 0;

  private long strokeTimeDiff = 0;

  private Pen pen;

  private ProtocolPage protocolPage;

  public UndefinedPage(Pen pen, ProtocolPage protocolPage, long strokeTransactionId,
      long strokePenId, long strokeTimeDiff) {

    this.pen = pen;
    this.protocolPage = protocolPage;
    this.strokePenId = strokePenId;
    this.strokeTransactionId = strokeTransactionId;
    this.strokeTimeDiff = strokeTimeDiff;

  }

  /**
   * The version header is read before the decoder consumes the rest of the stream. The pen is cast
   * to PenImpl, so a pen of another class fails there. Every exception, including that one, is
   * wrapped in IllegalValueException.
   */
  private void initiatePenStrokes() throws IllegalValueException {
    try {
      ByteArrayInputStream in = new ByteArrayInputStream(
          protocolPage.getStrokesData());
      StrokeFormatVersion version = new StrokeFormatVersion(in);

      StrokeFormatFactory factory = StrokeFormatFactoryFinder
          .findStrokeFormatFactory(version);
      if (factory == null)
        throw new IllegalValueException(
            "PageImpl.initiatePage(): StrokeFormatFactory == null");

      PenStrokes ps = factory.getStrokeFormatDecoder().decode(in);

      ps.setStrokeTransactionId(strokeTransactionId);
      ps.setStrokePenId(strokePenId);
      ps.setStrokeTimeDiff(strokeTimeDiff);

      // Styling happens before the strokes are stored, so callers never see them unstyled.
      if (((PenImpl) pen).hasStyleMap()){
        ((PenImpl) pen).getStyleMap().applyStylesToStrokes(ps);
      } else {
        StyleMap.applyDefaultStyle(ps);
      }
     
      penStrokes = ps;

      penStrokesInitiated = true;
    } catch (Exception e) {
      throw new IllegalValueException("illegal value: ", e);
    }
  }

  public int getBook() {
    return protocolPage.getPageAddress().getBook();
  }

  public String getImage() {
    return null;
  }

  public Iterator getLogicalPages() throws PageException, PageAreaException,
      IllegalValueException {
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getLogicalPages(int configurationId) throws PageException,
      PageAreaException, IllegalValueException {

    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getLogicalPages(String areaTitle) throws PageException,
      PageAreaException, NoSuchAreaException {
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getLogicalPages(int[] configurationIds) throws PageException,
      PageAreaException, NoSuchAreaException {
    return Collections.EMPTY_LIST.iterator();
  }

  public Page createLogicalPage(PenStrokes ps) throws PageException,
      IllegalValueException {

    // Always throws, with or without a layout merge.
    throw new PageException("Can't create a logical page from an unmapped page");
  }

  public Page createLogicalPage(PenStrokes ps, boolean mergeWithLayout)
      throws PageException, IllegalValueException {
    throw new PageException("Can't create a logical page from an unmapped page");
  }

  public Iterator getAttachments() throws PageException {
    return Collections.EMPTY_LIST.iterator();
  }

  public String getAttribute(String title) {
    return null;
  }

  public Map getAttributes() {
    return Collections.EMPTY_MAP;
  }

  /**
   * Any failure in decoding or measuring yields null.
   */
  public Bounds getBounds() {
    Bounds bounds;
    try {
      bounds = getPenStrokes().getBounds();
    } catch (Exception e) {
      bounds = null;
    }
    return bounds;
  }

  /**
   * The height is truncated to int, so 123.9 gives 123, and any failure gives 0.
   */
  public int getDefaultRenderingHeight() {
    float h;
    try {
      h = getPenStrokes().getBounds().getHeight();
    } catch (Exception e) {
      h = 0;
    }
    return (int) h;
  }

  public int getDefaultRenderingWidth() {
    float w;
    try {
      w = getPenStrokes().getBounds().getWidth();
    } catch (Exception e) {
      w = 0;
    }
    return (int) w;
  }

  /**
   * The type check runs before the lookup. The id appears in hex in the message, so 26 shows as
   * 1a. The protocol layer's type error is mapped to this package's WrongTypeException.
   */
  public String getICRText(short pidgetId) throws NoSuchPidgetException,
      WrongTypeException {

    if (Pidget.getType(pidgetId) != 3) {
      throw new WrongTypeException("Pidget #"
          + Integer.toHexString(pidgetId) + " is not an icr pidget");
    }

    try {
      com.milador.infra.core.protocol.Value pidget = protocolPage.getPidget(pidgetId);
      return pidget.unicodeValue();
    } catch (ValueNotFoundException e) {
      throw new NoSuchPidgetException("no such pidget: " + pidgetId);
    } catch (com.milador.infra.core.protocol.WrongTypeException e) {
      throw new WrongTypeException("Pidget #" + Integer.toHexString(pidgetId)
          + " is not an icr pidget");
    }

  }

  public int getLayoutHeight() {
    return 0;
  }

  public int getLayoutWidth() {
    return 0;
  }

  /**
   * Requires the strokes to decode, since getBounds returns null otherwise; the value is truncated
   * to int.
   */
  public int getOffsetX() {
    return (int) getBounds().getX();
  }

  public int getOffsetY() {
    return (int) getBounds().getY();
  }

  /**
   * @see com.milador.api.core.Page#getPageAddress()
   */
  public String getPageAddress() {
    return protocolPage.getPageAddress().toString();
  }

  public PageArea getPageArea(String title) throws NoSuchAreaException {
    throw new NoSuchAreaException("unmapped page has no areas!");
  }

  public Iterator getPageAreas() {
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getPageAreas(int configuration) throws IllegalValueException {
    return Collections.EMPTY_LIST.iterator();
  }

  public String getPageName() {
    return "";
  }

  public int getPageNumber() {
    return protocolPage.getPageAddress().getPage();
  }

  public Map getPagesAttributes() {
    return Collections.EMPTY_MAP;
  }

  /**
   * Decodes on the first call and returns the cached strokes afterwards, wrapping decode failures
   * in PageException.
   */
  public PenStrokes getPenStrokes() throws PageException {
    try {
      if (!penStrokesInitiated)
        initiatePenStrokes();
      return penStrokes;
    } catch (IllegalValueException e) {
      throw new PageException("Illegal value exception: ", e);
    }
  }

  public PenStrokes getPenStrokesAndAttachmentStrokes() throws PageException {
    return getPenStrokes();
  }

  /**
   * Unlike getPenStrokes, a failure here gives null instead of an exception.
   */
  public PenStrokes getPenStrokesAsLayout() {
    try {
      return getPenStrokes();
    } catch (Exception e) {
      return null;
    }
  }

  public PenStrokes getPenStrokesAsLayout(String[] attachmentTitles)
      throws IllegalValueException {
    try {
      return getPenStrokes();
    } catch (Exception e) {
      return null;
    }
  }

  public Iterator getPidgetAreas() {

    return Collections.EMPTY_LIST.iterator();
  }

  public int getSegment() {
    return protocolPage.getPageAddress().getSegment();
  }

  public int getShelf() {
    return protocolPage.getPageAddress().getShelf();
  }

  /**
   * Returns the value's string form without the ICR type check that getICRText performs.
   */
  public String getValue(short pidgetId) throws NoSuchPidgetException,
      WrongTypeException {

    try {
      com.milador.infra.core.protocol.Value pidget = protocolPage.getPidget(pidgetId);
      return pidget.toString();
    } catch (ValueNotFoundException e) {
      throw new NoSuchPidgetException("Pidget not found: ", e);
    }
  }

  public boolean hasAttachments() throws PageException {
    return false;
  }

  public boolean hasPageArea(String title) {
    return false;
  }

  /**
   * Triggers decoding. After a successful decode the result is false only if the decoder returned
   * null.
   */
  public boolean hasPenStrokes() throws PageException {
    try {
      if (!penStrokesInitiated)
        initiatePenStrokes();
      return penStrokes != null;
    } catch (IllegalValueException e) {
      throw new PageException("Illegal value exception: ", e);
    }
  }

  /**
   * Presence of a value counts as checked, and a null value as unchecked. Any lookup failure
   * becomes NoSuchPidgetException.
   */
  public boolean isChecked(short pidgetId) throws NoSuchPidgetException {

    try {
      com.milador.infra.core.protocol.Value pidget = protocolPage.getPidget(pidgetId);
      if (pidget == null)
        return false;
      return true;
    } catch (Exception e) {
      throw new NoSuchPidgetException("no such pidget: " + pidgetId, e);
    }
  }

  public boolean isEmpty() {
    return false;
  }

  public boolean mayBePersistedOnCommit() {
    return false;
  }

  public Image render() throws Exception {
    return getPenStrokes().render();
  }

  /**
   * Every renderAsLayout overload ignores its attributes and titles and renders the plain strokes,
   * wrapping failures in IllegalValueException.
   */
  public Image renderAsLayout() throws IllegalValueException {
    try {
      return render();
    } catch (Exception e) {
      throw new IllegalValueException("renderAsLayout", e);
    }
  }

  public Image renderAsLayout(Image attributes)
      throws IllegalValueException {
    return renderAsLayout();
  }

  public Image renderAsLayout(BufferedImage renderingAttributes)
      throws IllegalValueException {
    return renderAsLayout();
  }

  public Image renderAsLayout(String[] attachmentTitles)
      throws IllegalValueException {
    return renderAsLayout();
  }

  public Image renderAsLayout(String[] attachmentTitles, Image attributes)
      throws IllegalValueException {
    return renderAsLayout();
  }

  public Image renderAsLayout(String[] attachmentTitles,
      BufferedImage renderingAttributes) throws IllegalValueException {
    return renderAsLayout();
  }

}
