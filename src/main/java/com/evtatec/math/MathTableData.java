package com.evtatec.math;

public final class MathTableData
{
  private final int columnCount;
  private final int rowCount;

  public MathTableData(int columnCount, int rowCount)
  {
    this.columnCount = columnCount;
    this.rowCount = rowCount;
  }

  public int getColumnCount()
  {
    return columnCount;
  }

  public int getRowCount()
  {
    return rowCount;
  }
}
