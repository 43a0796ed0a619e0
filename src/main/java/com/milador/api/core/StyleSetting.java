/*
 * Value object for a single style change: its type, the color or width it sets, the cap-counter
 * group it belongs to and its start time. Natural ordering is by start time, which is how StyleMap
 * sorts settings within a group.
 */
package com.milador.api.core;

import com.milador.patterncore.Styles;

import java.awt.Color;

public class StyleSetting implements Comparable {

  static final short TYPE_NONE = 0;

  static final short TYPE_COLOR = 1;

  static final short TYPE_LINEWIDTH = 2;

  /**
   * These defaults matter only for the attribute selected by type; the other attribute is ignored
   * when the setting is applied.
   */
  private float lineWidth = 1.0F;

  private Color color = Styles.DEFAULT_PENSTROKE_COLOR;

  private int capCounter = 0;

  private long startTime = 0;

  private long endTime = 0;

  private short type = TYPE_NONE;

  public StyleSetting() {
  }

  /**
   * The start-time difference is reduced to its sign; for example, 500 against 200 gives diff 300
   * and returns 1.
   */
  private int compareTo(StyleSetting o) {
    int diff = (int) (this.getStartTime() - o.getStartTime());

    return (diff == 0) ? 0 : ((int) (diff / Math.abs(diff)));
  }

  public int compareTo(Object o) {
    return compareTo((StyleSetting) o);
  }

  public int getCapCounter() {
    return capCounter;
  }

  public Color getColor() {
    return color;
  }

  public long getEndTime() {
    return endTime;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public long getStartTime() {
    return startTime;
  }

  public short getType() {
    return type;
  }

  public void setCapCounter(int capCounter) {
    this.capCounter = capCounter;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setType(short type) {
    this.type = type;
  }

  /**
   * Lines are separated by carriage returns, and the type line has no value when the type is
   * unrecognized. The color must be non-null.
   */
  public String toString() {

    StringBuffer sb = new StringBuffer();
    sb.append("type: ");
    switch (type) {
    case TYPE_NONE:
      sb.append("TYPE_NONE\r");
      break;
    case TYPE_COLOR:
      sb.append("TYPE_COLOR\r");
      break;
    case TYPE_LINEWIDTH:
      sb.append("TYPE_LINEWIDTH\r");
      break;
    }

    sb.append("linewidth: ");
    sb.append(lineWidth);
    sb.append("\r");
    sb.append("color: ");
    sb.append(color.toString());
    sb.append("\r");
    return sb.toString();
  }
}
