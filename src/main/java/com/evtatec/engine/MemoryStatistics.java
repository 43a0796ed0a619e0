/*
 * Immutable snapshot of four memory counters: current and peak usage, and current and total
 * allocation counts. Values are fixed at construction, exposed through getters, and compared by
 * value, with equals and hashCode both covering all four fields.
 */
package com.evtatec.engine;

public final class MemoryStatistics
{
	private final long currentAllocationCount;
    private final long currentMemoryUsage;
    private final long maximumMemoryUsage;
    private final long totalAllocationCount;

	/**
	 * Package-private, with parameters ordered usage first, then allocation counts, unlike the
	 * field declaration order; callers must pass arguments in this order.
	 */
	MemoryStatistics(long currentMemoryUsage, long maximumMemoryUsage,
		long currentAllocationCount, long totalAllocationCount)
	{
		this.currentAllocationCount = currentAllocationCount;
		this.currentMemoryUsage = currentMemoryUsage;
		this.maximumMemoryUsage = maximumMemoryUsage;
		this.totalAllocationCount = totalAllocationCount;
	}
	
    public final boolean equals(Object object)
    {
		if (object == this)
	    	return true;
		if (object == null ||
	    	!(object instanceof MemoryStatistics))
	    	return false;
		MemoryStatistics that = (MemoryStatistics)object;
		// Compares every counter, the same fields hashCode mixes, so equal snapshots always
		// produce equal hashes.
		return this.currentMemoryUsage == that.currentMemoryUsage &&
	    	this.maximumMemoryUsage == that.maximumMemoryUsage &&
	    	this.currentAllocationCount == that.currentAllocationCount &&
	    	this.totalAllocationCount == that.totalAllocationCount;
    }
    public final long getCurrentAllocationCount()
	{
		return currentAllocationCount;
	}
    public final long getCurrentMemoryUsage()
	{
		return currentMemoryUsage;
	}
    public final long getMaximumMemoryUsage()
	{
		return maximumMemoryUsage;
	}
    public final long getTotalAllocationCount()
	{
		return totalAllocationCount;
	}
    public final int hashCode()
    {
		int hash = 17;
		// Each long is folded to an int by XORing its high and low 32 bits; for example
		// 0x100000002 gives 1 ^ 2 = 3. Starting at 17 and multiplying by 37 per step makes the
		// result depend on field order.
		hash = hash * 37 + (int)(currentMemoryUsage ^ (currentMemoryUsage >>> 32));
		hash = hash * 37 + (int)(maximumMemoryUsage ^ (maximumMemoryUsage >>> 32));
		hash = hash * 37 + (int)(currentAllocationCount ^ (currentAllocationCount >>> 32));
		return hash * 37 + (int)(totalAllocationCount ^ (totalAllocationCount >>> 32));
    }
    public final String toString()
    {
		// Lists the four values comma separated, in constructor-argument order.
		return new java.lang.StringBuffer()
	    	.append("MemoryStatistics(").append(currentMemoryUsage)
	    	.append(',').append(maximumMemoryUsage)
	    	.append(',').append(currentAllocationCount)
	    	.append(',').append(totalAllocationCount).toString();
    }
}
