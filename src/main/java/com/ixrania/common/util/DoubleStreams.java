/*
 * Reads into data until length values have arrived or in.read returns -1, and returns how many
 * were read. Each read resumes at offset plus the count so far, and a read of 0 simply loops
 * again.
 */
package com.ixrania.common.util;

import com.ixrania.common.math.SampleSource;

public class DoubleStreams {
	public static int readFully(SampleSource in, double[] data, int offset,
			int length) {
		int remaining = length;
		while (remaining != 0) {
			int read = in.read(data, offset + (length - remaining), remaining);
			if (read == -1)
				break;
			remaining -= read;
		}

		return length - remaining;
	}
}
