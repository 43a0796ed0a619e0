/*
 * Declares a collection of pen strokes that can also render itself. Strokes are added one at a
 * time or from another collection, walked through iterators and moved together. The collection
 * carries shared settings: pen id, transaction id, time offset, grid size, and flags for
 * non-default color and mixed widths.
 */
package com.milador.api.core;

import java.awt.Image;
import java.util.Iterator;

public abstract interface PenStrokes
  extends Renderable
{
  public abstract boolean equals(Object paramObject);
  
  public abstract Bounds getBounds();
  
  public abstract long getStrokePenId();
  
  public abstract long getStrokeTimeDiff();
  
  public abstract long getStrokeTransactionId();
  
  public abstract float getMaxWidth();
  
  public abstract Iterator getIterator();
  public abstract Iterator getIterator(Bounds bounds);
  
  public abstract boolean isNonDefaultColor();
  
  public abstract boolean isMultiWidth();
  
  public abstract void move(int paramInt1, int paramInt2);
  
  public abstract void setNonDefaultColor(boolean paramBoolean);
  
  public abstract void setMultiWidth(boolean paramBoolean);
  
  public abstract void setStrokePenId(long paramLong);
  
  public abstract void setStrokeTimeDiff(long paramLong);
  
  public abstract void setStrokeTransactionId(long paramLong);
  
  /**
   * Only a getter is declared for the mixed grid size flag; unlike multi width, the interface
   * gives no setter for it.
   */
  public abstract boolean isMultiGridSize();
  
  public abstract short getGridSize();
  
  public abstract void setGridSize(short gridsize);

  public void addPenStroke(PenStroke penStroke);

  public void addPenStrokes(PenStrokes pss);
  
  public Image render();

}
