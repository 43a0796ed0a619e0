/*
 * Steps by index through the Vector it was given, holding that same Vector rather than a copy.
 * nextSample past the end throws from Vector.elementAt, so check hasMoreSamples first.
 */
package com.milador.javame.internal;

import com.milador.javame.PenSample;
import com.milador.javame.SampleIterator;

import java.util.Vector;

public class SampleIteratorImpl implements SampleIterator
{
  private Vector samples;
  private int currentSample;

  public SampleIteratorImpl(Vector samples)
  {
    this.samples = samples;
    this.currentSample = 0;
  }

  public boolean hasMoreSamples()
  {
      return currentSample < samples.size();
  }

  public PenSample nextSample()
  {
      return (PenSample)samples.elementAt(currentSample++);
  }
}
