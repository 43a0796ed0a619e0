/*
 * Collects decoded pen strokes in memory and reports overall and per-stroke time spans. decode
 * clears the object, then runs StrokeFormatDecoder with an adapter that calls back into addStroke
 * and addSample. A stroke's id is its index in the strokes vector. The newest stroke is kept as
 * currentStroke, so samples usually reach it without a lookup. Time ranges use -1 to mean no
 * sample has been seen yet.
 */
package com.milador.javame.old;

import com.milador.javame.PenStroke;
import com.milador.javame.SampleIterator;
import com.milador.javame.internal.PenSampleImpl;
import com.milador.javame.internal.SampleIteratorImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Stf {
  /**
   * Newest stroke from addStroke. It is null after reset until a stroke begins, so addSample needs
   * beginStroke to have run first.
   */
  private PenStrokeInternal currentStroke;

  private final Vector strokes = new Vector();

  /**
   * Earliest sample time over all strokes, or -1 while there are no samples.
   */
  private long firstTimestamp;

  private long lastTimestamp;

  public Stf() {
    reset();
  }

  /**
   * Decodes stf content from inputstream into this object. Existing
   * strokes will be cleared and replaced.
   * 
   * @param is The inputstream to decode from.
   * @throws IOException on stf decode error.
   */
  public void decode(InputStream is) throws IOException {
    // Clearing happens first, so a decode that throws keeps only the strokes read before the
    // failure.
    reset();
    
    StrokeFormatDecoder stfDecoder = new StrokeFormatDecoder();
    stfDecoder.decode(is, new StfDecoderAdapter(this));

    return;
  }

  public int getStrokeCount() {
    return strokes.size();
  }

  public Enumeration getStrokes() {
    return strokes.elements();
  }

  public long getStartTime() {
    return firstTimestamp;
  }

  public long getEndTime() {
    return lastTimestamp;
  }

  private void reset() {
    this.strokes.removeAllElements();

    this.firstTimestamp = -1;
    this.lastTimestamp = -1;
    
    this.currentStroke = null;
  }

  /**
   * Ids equal vector indices (0, 1, 2 and so on), which addSample relies on when it calls
   * elementAt.
   */
  private int addStroke(int capCounter) {
    currentStroke = new PenStrokeInternal(strokes.size(), capCounter);
    strokes.addElement(currentStroke);

    return currentStroke.getId();
  }
  
  private void addSample(int strokeId, int x, byte xf, int y, byte yf, byte f, long timestamp) {
    PenStrokeInternal targetStroke;
    if (currentStroke.getId() == strokeId) {
      targetStroke = currentStroke;
    } else {
      // Not the current stroke; stroke ids are their indices in the vector.
      targetStroke = (PenStrokeInternal)strokes.elementAt(strokeId);
    }
    targetStroke.addSample(x, xf, y, yf, f, timestamp);

    
    // Min and max updates keep the range right even when samples arrive out of order: times 50,
    // 40, 60 give start 40 and end 60.
    if (lastTimestamp == -1 || lastTimestamp < timestamp) {
      lastTimestamp = timestamp;
    }
    if (firstTimestamp == -1 || firstTimestamp > timestamp) {
      firstTimestamp = timestamp;
    }
  }

  /**
   * Holds one stroke's samples in arrival order and keeps its own time range in the same way as
   * the container does.
   */
  private class PenStrokeInternal implements PenStroke {
    private final Vector samples = new Vector();

    private long firstTimestamp = -1;

    private long lastTimestamp = -1;

    private int id;

    private int capCounter;
    
    public PenStrokeInternal(int id, int capCounter) {
      this.id = id;
      this.capCounter = capCounter;
    }

    public Enumeration getSamples() {
      return samples.elements();
    }

    public int getCapCounter() {
      return capCounter;
    }
    
    public int getSampleCount() {
      return samples.size();
    }

    public long getStartTime() {
      return firstTimestamp;
    }

    public long getEndTime() {
      return lastTimestamp;
    }

    private int getId() {
      return id;
    }
    
    private void addSample(int x, byte xf, int y, byte yf, byte f, long timestamp) {
      samples.addElement(new PenSampleImpl(x, xf, y, yf, f, timestamp));

      if (lastTimestamp == -1 || lastTimestamp < timestamp) {
        lastTimestamp = timestamp;
      }
      
      if (firstTimestamp == -1 || firstTimestamp > timestamp) {
        firstTimestamp = timestamp;
      }
    }

    public SampleIterator getSampleIterator() {
      return new SampleIteratorImpl(samples);
    }

  }

  /**
   * Forwards decoder callbacks to the private addStroke and addSample of the given Stf.
   */
  private class StfDecoderAdapter implements CoordinateConsumer {
    private Stf container;

    private StfDecoderAdapter(Stf container) {
      this.container = container;
    }

    public int beginStroke(int capCounter) throws IOException {
      return container.addStroke(capCounter);
    }

    public void addSample(int strokeId, int x, byte xf, int y, byte yf, byte f, long timestamp) throws IOException {
      container.addSample(strokeId, x, xf, y, yf, f, timestamp);
    }
  }
}
