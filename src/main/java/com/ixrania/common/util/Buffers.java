/*
 * Allocates a direct ByteBuffer in native byte order, sized for capacity floats at 4 bytes each,
 * so 256 gives 1024 bytes.
 */
package com.ixrania.common.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Buffers {
	public static ByteBuffer allocateNativeFloatBuffer(int capacity) {
		ByteBuffer buf = ByteBuffer.allocateDirect(capacity * 4);
		buf.order(ByteOrder.nativeOrder());
		return buf;
	}
}
