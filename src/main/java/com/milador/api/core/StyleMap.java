/*
 * Builds and applies pen-stroke styles taken from strokes drawn on style pages. addStyleSettings
 * decodes a page's stroke data and keeps, for each stroke, the last sample inside the active area.
 * That sample becomes a color setting on shelf 1 or a line-width setting on shelf 2. Settings are
 * stored in the instance map grouped by the stroke's cap counter. applyStylesToStrokes later
 * styles each stroke with the group for its cap counter, or with the default style when no group
 * exists. Settings must therefore be added before strokes are styled.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Styles;
import com.milador.util.Log;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StyleMap {

  private static String OUTFILE = "c:\\temp\\outStrokes.bmp";
  /**
   * Keys are Integer cap counters and values are the StyleSettings group for that counter.
   */
  private HashMap map = new HashMap();

  public StyleMap() {
  }

  /**
   * A null stroke is ignored; otherwise the default color and a width of 1.0 are set.
   */
  public static void applyDefaultStyle(PenStroke p) {
    if (p == null)
      return;

    p.setColor(Styles.DEFAULT_PENSTROKE_COLOR);
    p.setLineWidth(1.0F);
  }

  public static void applyDefaultStyle(PenStrokes ps) {
    if (ps == null)
      return;

    Iterator it = ps.getIterator();
    while (it.hasNext()) {
      applyDefaultStyle((PenStroke) it.next());
    }
  }

  /**
   * Only the attribute named by the setting's type changes, so TYPE_NONE leaves the stroke
   * untouched. The setting itself must not be null, because its type is read once the stroke is
   * non-null.
   */
  public static void applyStyle(PenStroke p, StyleSetting setting) {
    if (p == null)
      return;

    switch (setting.getType()) {
    case StyleSetting.TYPE_COLOR:
      p.setColor(setting.getColor());
      break;
    case StyleSetting.TYPE_LINEWIDTH:
      p.setLineWidth(setting.getLineWidth());
      break;
    default:
      break;
    }
  }

  public static void applyStyle(PenStrokes ps, StyleSetting setting) {
    if (ps == null)
      return;

    Iterator it = ps.getIterator();
    while (it.hasNext()) {
      applyStyle((PenStroke) it.next(), setting);
    }
  }

  /**
   * Every stroke is interpreted before any setting is stored, so a decoding failure throws
   * StyleException and leaves the map unchanged.
   */
  public void addStyleSettings(ProtocolPage page) throws StyleException {
    StyleSettings settings = interpretStyleSettings(page);
    Iterator it = settings.getIterator();

    while (it.hasNext()) {
      addStyleSetting((StyleSetting) it.next());
    }
  }

  /**
   * Creates the group on the first setting for a cap counter; later settings, duplicates included,
   * are appended to it.
   */
  void addStyleSetting(StyleSetting setting) {
    Log.trace(this, "StyleMap.addStyleSetting(). cap counter = "
        + setting.getCapCounter());

    Integer key = new Integer(setting.getCapCounter());
    StyleSettings settings = (StyleSettings) map.get(key);
    if (settings == null)
      settings = new StyleSettings();

    settings.add(setting);
    map.put(key, settings);
  }

  /**
   * The version header must be read from the stream first, because the decoder then reads the rest
   * of the same stream. Any exception up to decoding is wrapped in StyleException.
   */
  private StyleSettings interpretStyleSettings(ProtocolPage page)
      throws StyleException {
    PenStrokes ps;
    try {
      ByteArrayInputStream in = new ByteArrayInputStream(
          page.getStrokesData());
      StrokeFormatVersion version = new StrokeFormatVersion(in);

      StrokeFormatFactory factory = StrokeFormatFactoryFinder
          .findStrokeFormatFactory(version);
      if (factory == null)
        throw new FormatException(
            "StyleMap.interpretStyleSettings(): StrokeFormatFactory == null");

      ps = factory.getStrokeFormatDecoder().decode(in);
    } catch (Exception e) {
      throw new StyleException(
          "Exception caught in StyleMap.interpretStyleSettings(): ", e);
    }

    StyleSettings styleSettings = new StyleSettings();
    Iterator it = ps.getIterator();
    PenStroke p;
    PageAddress address = page.getPageAddress();
    // The shelf of the page decides whether a stroke's sample yields a color or a width.
    int shelf = address.getShelf();

    Color color;

    while (it.hasNext()) {
      p = (PenStroke) it.next();
      int x = 0;
      int y = 0;
      boolean hasSample = false;

      Log.trace(this, " interpretStyleSettings calling getSampleIterator");

      // keeps the last sample of the stroke that lies in the active area
      SampleIterator bi = p.getSampleIterator(false);
      // Rewinds the iterator and scans every sample; the last one inside the active area wins. For
      // example, samples (10,10) inside, (50,50) inside and (900,900) outside give x=50, y=50.
      bi.first();
      while (bi.hasNext()) {
        int sampleX = (int) bi.getX();
        int sampleY = (int) bi.getY();
        if (Styles.activeAreaContains(sampleX, sampleY)) {
          x = sampleX;
          y = sampleY;
          hasSample = true;
        }
        bi.next();
      }

      // A stroke with no sample inside the active area produces no setting.
      if (hasSample) {

        StyleSetting setting = new StyleSetting();
        setting.setCapCounter(p.getCapCounter());
        setting.setStartTime(p.getStartTime(false));

        // Shelf 1 looks up a color from book, page and position, while shelf 2 uses position only.
        // On any other shelf the setting is still added but keeps TYPE_NONE, so applying it
        // changes nothing.
        switch (shelf) {
        case 1:
          int book = address.getBook();
          int pageNbr = address.getPage();

          Log.trace(this,
              "StyleMap.interpretStyleSettings(): book == " + book + 
              ", page == " + pageNbr + ", x == " + x + ", y == " + y);

          color = Styles.getColor(book, pageNbr, x,  y);
          
          setting.setColor(color);

          Log.trace(this,
              "StyleMap.interpretStyleSettings(): stroke in color shelf. color == "
                  + color.toString());

          setting.setType(StyleSetting.TYPE_COLOR);

          break;
        case 2:

          Log.trace(this,
              "StyleMap.interpretStyleSettings(): x == " + x + ", y == " + y);

          float lineWidth = Styles.getWidth(x, y);
          
          setting.setLineWidth(lineWidth);
          setting.setType(StyleSetting.TYPE_LINEWIDTH);

          Log.trace(this,
              "StyleMap.interpretStyleSettings() stroke in various shelf. linewidth == "
                  + lineWidth);
          break;
        default:
          break;
        }

        styleSettings.add(setting);

      } else {

        Log.trace(this,
            "StyleMap.interpretStyleSettings(): No sample found in active area");

      }
    }

    return styleSettings;
  }

 
  /**
   * The map lookup is cached while consecutive strokes share a cap counter; the initial -1 forces
   * a lookup for the first stroke whose counter differs from it.
   */
  public void applyStylesToStrokes(PenStrokes ps) throws StyleException {
    Iterator it = ps.getIterator();

    StyleSettings styleSettings = null;
    PenStroke p = null;
    int currentCapCounter = -1;

    while (it.hasNext()) {

      p = (PenStroke) it.next();
      int capCounter = p.getCapCounter();

      if (capCounter != currentCapCounter) {
        styleSettings = (StyleSettings) map.get(new Integer(capCounter));
        currentCapCounter = capCounter;
      }
      
      
      
      if (styleSettings != null) {
        styleSettings.apply(p);
        // The flags on the collection are only ever set to true here. The color test compares
        // references, so an equal Color held in another object still counts as non-default.
        // Strokes styled by the else branch are not checked.
        if (p.getColor() != Styles.DEFAULT_PENSTROKE_COLOR){
          ps.setNonDefaultColor(true);
        }
        if (p.getLineWidth() != 1.0F){
          ps.setMultiWidth(true);
        }

      } else
        applyDefaultStyle(p);
    }
  }

  /**
   * Holds the settings of one cap-counter group and applies them in start-time order.
   */
  private class StyleSettings {

    private List styleSettingList = new ArrayList();
    private boolean containsColorSetting;

    public StyleSettings() {
    }

    /**
     * When strict, every setting whose start time is strictly earlier than the stroke's is applied
     * in sorted order, so the latest earlier setting of each type wins. For example, red at 100
     * and blue at 300 give blue for a stroke at 400, red for one at 200, and nothing for one at
     * 100. When not strict, nothing is applied.
     */
    private void apply(PenStroke p, boolean strictStartTime) {

      if (!strictStartTime)
        return;

      StyleSetting setting;
      Iterator it = getIterator();
      while (it.hasNext()) {
        setting = (StyleSetting) it.next();
        if (setting.getStartTime() < p.getStartTime(false)) {
          StyleMap.applyStyle(p, setting);
        }
      }
    }

    /**
     * Orders by StyleSetting.compareTo, that is by start time; Arrays.sort on objects is stable,
     * so equal start times keep insertion order.
     */
    private void sort() {
      Object[] objects = styleSettingList.toArray();
      Arrays.sort(objects);
      styleSettingList = new ArrayList(Arrays.asList(objects));
    }

    public void add(StyleSetting p) {
      styleSettingList.add(p);
    }

    public void apply(PenStroke p) {
      apply(p, true);
    }

    /**
     * Sorts on every call, so iteration follows start time whatever order settings were added in.
     */
    public Iterator getIterator() {
      sort();
      return styleSettingList.iterator();
    }

    public StyleSettings sorted() {
      sort();
      return this;
    }

  }
}
