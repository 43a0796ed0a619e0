package com.evtatec.math;

/** The columns and rows a cell spans, first and last included. */
public final class MathCellData
{
  private final int columnStart;
  private final int columnStop;
  private final int rowStart;
  private final int rowStop;

  public MathCellData(int columnStart, int columnStop, int rowStart, int rowStop)
  {
    this.columnStart = columnStart;
    this.columnStop = columnStop;
    this.rowStart = rowStart;
    this.rowStop = rowStop;
  }

  public int getColumnStart()
  {
    return columnStart;
  }

  public int getColumnStop()
  {
    return columnStop;
  }

  public int getRowStart()
  {
    return rowStart;
  }

  public int getRowStop()
  {
    return rowStop;
  }
}
