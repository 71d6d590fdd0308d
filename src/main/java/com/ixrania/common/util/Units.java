/*
 * Numeric helpers: the clamp overloads pin a value into low to high, formatSize writes a byte
 * count as a five-character number plus a decimal or binary prefix, and formatSi writes any double
 * with four significant digits and an SI prefix.
 */
package com.ixrania.common.util;

public class Units {
	/**
	 * Index 8 is the empty prefix, so a power of 1000 to the n maps to index n + 8, from y at n =
	 * -8 to Y at n = 8.
	 */
	static final String[] SI_PREFIXES = { "y", "z", "a", "f", "p", "n", "\u00b5",
			"m", "", "k", "M", "G", "T", "P", "E", "Z", "Y" };

	static final String[] BINARY_PREFIXES = { "", "Ki", "Mi", "Gi", "Ti", "Pi",
			"Ei", "Zi", "Yi" };

	public static double clamp(double value, double low, double high) {
		if (value < low) {
			value = low;
		} else if (value > high) {
			value = high;
		}

		return value;
	}

	public static float clamp(float value, float low, float high) {
		if (value < low) {
			value = low;
		} else if (value > high) {
			value = high;
		}

		return value;
	}

	public static int clamp(int value, int low, int high) {
		if (value < low) {
			value = low;
		} else if (value > high) {
			value = high;
		}

		return value;
	}

	public static String formatSize(long size, boolean binary) {
		int divBy = binary ? 1024 : 1000;
		String result;
		// Sizes below the base, including every negative size, return the bare number with no
		// space or prefix.
		if (size < divBy) {
			result = String.valueOf(size);
		} else {
			// exp / 3 counts the whole powers of divBy in size, counted exactly so that 2^30 binary
			// gives "1.000 Gi". 1536 binary gives exp 3, so the result is "1.500 Ki".
			int exp = 0;
			for (long rest = size; rest >= divBy; rest /= divBy) exp += 3;
			double value = size / Math.pow(divBy, exp / 3);
			StringBuffer strBuf = new StringBuffer(7);

			strBuf.append(value);
			// Digits past five characters are cut, not rounded: 999999 decimal gives 999.999 and
			// prints "999.9 k".
			if (strBuf.length() > 5) {
				strBuf.setLength(5);
			}
			while (strBuf.length() < 5) {
				strBuf.append("0");
			}
			strBuf.append(" ");

			if (binary) {
				strBuf.append(BINARY_PREFIXES[exp / 3]);
			} else {
				strBuf.append(SI_PREFIXES[exp / 3 + 8]);
			}

			result = strBuf.toString();
		}

		return result;
	}

	public static String formatSi(double number) {
		String result;
		if (number == 0) {
			result = "0.000 ";
		} else if (Double.isNaN(number)) {
			result = "NaN ";
		} else {
			StringBuilder builder = new StringBuilder();
			if (number < 0) {
				number = -number;
				builder.append("-");
			}
			if (number == Double.POSITIVE_INFINITY) {
				result = builder.append("Inf ").toString();
			} else {
				int exp = (int) Math.floor(Math.log10(number));
				// Scales to a four-digit integer: 1234.5 gives exp 3 and integral 1235. If
				// rounding reaches 10000, as it does for 9999.6, the value is renormalised to 1000
				// with exp 4.
				long integral = Math.round(Math.pow(10, -exp + 3) * number);
				if (integral == 10000) {
					integral = 1000;
					exp++;
				}
				double scaled = integral / Math.pow(10, -exp + 3);
				// thousandPos picks the prefix, and decimalPlacePos picks where the point falls:
				// 1235 gives k with the point after the first digit, printing "1.235 k", and 0.05
				// gives m with the point after the second digit, printing "50.00 m".
				int thousandPos = (int) Math.floor(Math.log10(scaled) / 3);
				// Past the prefix table in either direction, the result saturates to "Inf " or
				// "0.000 y".
				if (thousandPos > 8) {
					builder.append("Inf ");
				} else if (thousandPos < -8) {
					builder.append("0.000 y");
				} else {
					scaled = scaled / Math.pow(1000, thousandPos);
					int decimalPlacePos = exp - (3 * thousandPos);
					for (int pos = 0; pos < 4; pos++) {
						int digit = (int) (integral / 1000);
						integral = (integral - (digit * 1000)) * 10;
						// Adding 48 turns 0 to 9 into the ASCII digit characters.
						char ch = (char) (digit + 48);
						builder.append(ch);
						if (pos == decimalPlacePos) {
							builder.append('.');
						}
					}
					builder.append(" ");
					builder.append(SI_PREFIXES[thousandPos + 8]);
				}
				result = builder.toString();
			}
		}
		return result;
	}
}
