/*
 * Receives decoded pen data: beginStroke opens each stroke, and the index it returns then tags
 * that stroke's samples in addSample.
 */
package com.milador.javame.old;

import java.io.IOException;

public interface CoordinateConsumer {
  public abstract int beginStroke(int capCounter) throws IOException;

  public abstract void addSample(int strokeIndex, int x, byte xf, int y, byte yf, byte f, long timestamp) throws IOException;
}
