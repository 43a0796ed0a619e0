/*
 * Decodes a whole stroke stream in the constructor, acting as the decoder's callback. beginStroke
 * appends an empty stroke and returns its index as the id, and addSample files each sample under
 * that id and updates the stroke's timestamps. After construction the strokes are only read back,
 * in creation order.
 */
package com.milador.javame.internal;

import com.milador.javame.PenStroke;
import com.milador.javame.StrokeIterator;
import com.milador.javame.old.CoordinateConsumer;
import com.milador.javame.old.StrokeFormatDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class StrokeIteratorImpl implements StrokeIterator, CoordinateConsumer
{
  
  private Vector strokes;
  private int currentStroke;
  
  public StrokeIteratorImpl(InputStream in) throws IOException
  {
    StrokeFormatDecoder decoder = new StrokeFormatDecoder();
    strokes = new Vector();
    decoder.decode(in, this);
    currentStroke = 0;
  }
  
  public boolean hasMoreStrokes() {
    return currentStroke < strokes.size();
  }

  public PenStroke nextStroke() {
    if (hasMoreStrokes()) {
      return (PenStroke)strokes.elementAt(currentStroke++);
    } else {
      return null;
    }
  }

  public void addSample(int strokeId, int x_int, byte x_frac, int y_int, byte y_frac, byte f, long t) throws IOException {
    PenSampleImpl sample = new PenSampleImpl(x_int, x_frac, y_int, y_frac, f, t);
    // The id must come from an earlier beginStroke; any other value makes elementAt throw.
    PenStrokeImpl stroke = (PenStrokeImpl) strokes.elementAt(strokeId);
    // Only a stroke's first sample sets its start time. Every sample moves the end time, so a
    // one-sample stroke has equal start and end times.
    if (stroke.getSampleCount() == 0) {
      stroke.setStartTime(t);
    }
    stroke.setEndTime(t);
    stroke.addSample(sample);
  }

  public int beginStroke(int capCounter) throws IOException {
    int strokeId = strokes.size();
    PenStrokeImpl stroke = new PenStrokeImpl();
    stroke.setCapCounter(capCounter);
    strokes.addElement(stroke);
    return strokeId;
  }
  
}
