/*
 * Holds one pen stroke: its samples in arrival order, a sample count, start and end timestamps and
 * a cap counter, all filled in by its builder through setters and addSample.
 */
package com.milador.javame.internal;

import com.milador.javame.PenSample;
import com.milador.javame.PenStroke;
import com.milador.javame.SampleIterator;

import java.util.Vector;

public class PenStrokeImpl implements PenStroke
{
  private long startTime;
  private long endTime;
  /**
   * Kept apart from samples.size(): addSample raises both, but setSampleCount changes only this
   * count.
   */
  private int sampleCount;
  private int capCounter;
  private Vector samples = new Vector();

  public long getStartTime()
  {
    return startTime;
  }

  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }
  
  public long getEndTime()
  {
    return endTime;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }
  
  public int getSampleCount()
  {
    return sampleCount;
  }

  public void setSampleCount(int sampleCount)
  {
    this.sampleCount = sampleCount;
  }
  
  public void addSample(PenSample sample)
  {
    samples.addElement(sample);
    sampleCount++;
  }

  public SampleIterator getSampleIterator()
  {
    // The iterator reads this same Vector, so samples added later are visible to it.
    return new SampleIteratorImpl(samples);
  }
  
  public int getCapCounter()
  {
    return capCounter;
  }
  
  public void setCapCounter(int capCounter)
  {
    this.capCounter = capCounter;
  }
}
