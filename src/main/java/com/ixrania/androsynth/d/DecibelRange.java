/*
 * Maps a value in [0, 1] onto a range between two positive amplitudes by interpolating linearly in
 * decibels, and inverts that mapping.
 */
package com.ixrania.androsynth.d;

public class DecibelRange implements InvertibleMapping {

	private double minDb, maxDb;

	public DecibelRange(double min, double max) {
		if (min <= 0 || max <= 0)
			throw new IllegalArgumentException("min and max must be strictly positive (" + min + ", " + max + ")");
		if (min > max)
			throw new IllegalArgumentException("min must be smaller than max (" + min + ">" + max + ")");
		// Bounds are kept in decibels: min 1 and max 100 give 0 and 40, so map(0.5) gives
		// 10^(20/20) = 10.
		this.minDb = 20 * Math.log10(min);
		this.maxDb = 20 * Math.log10(max);
	}

	@Override
	public double map(double x) {
		return Math.pow(10, (minDb + x * (maxDb - minDb)) / 20);
	}

	@Override
	public double inverse(double x) {
		// As in LogRange, equal min and max give 0 instead of dividing by zero.
		return maxDb != minDb ? (20 * Math.log10(x) - minDb) / (maxDb - minDb) : 0;
	}
}
