package com.milador.infra.core.pen;

/**
 * Provides a partition number for a pen, given its serial number.
 */
public class PenPartitioner {
	private static final int numPartitions = 3;
	public static final int getPartitionNumber(long serial) {
		// Only the low 8 bits of the manufacturer count. For example, manufacturer 260 has low
		// byte 4, giving 4 % 3 = 1.
		return (int) ((serial & (0xFFL << 32)) >> 32) % getNumPartitions();
	}
	public static final int getNumPartitions() {
		return numPartitions;
	}
}
