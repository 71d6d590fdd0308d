package com.ixrania.androsynth.d;

/**
 * map(0) is start and map(1) is end. For example, 20 to 100 maps 0.5 to 60.
 */
public class LinearRange implements InvertibleMapping {

	private double start, diff;

	/**
	 * This class implements a mapping over a range defined by two values: start and stop
	 * @param start the start value
	 * @param end the end value
	 */
	public LinearRange(double start, double end) {
		this.start = start;
		this.diff = end - start;
	}

	@Override
	public double map(double x) {
		return start + diff * x;
	}

	public double inverse(double x) {
		return (x - start) / diff;
	}
}
