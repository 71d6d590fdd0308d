/*
 * Stream helpers: copy moves bytes in 4096-byte chunks, readToString collects them in memory and
 * decodes them, and removeSuffix trims a trailing string.
 */
package com.ixrania.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
	public static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buf = new byte[4096];
		// The finally closes in even when a read or write throws; out is left open for the caller.
		try {
			for (;;) {
				int read = in.read(buf);
				if (read == -1) {
					break;
				}
				out.write(buf, 0, read);
			}
		} finally {
			in.close();
		}
	}

	public static String readToString(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(is, bos);
		// new String(byte[]) decodes with the platform default charset.
		return new String(bos.toByteArray());
	}
	
	public static String removeSuffix(String value, String suffix) {
		// A null value, a null suffix or no match returns value unchanged; "photo.png" with ".png"
		// gives "photo".
		if(value != null && suffix != null && value.endsWith(suffix)) {
			return value.substring(0, value.length() - suffix.length());
		}
		
		return value;
	}
}
