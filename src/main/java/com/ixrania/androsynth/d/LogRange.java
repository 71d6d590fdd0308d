package com.ixrania.androsynth.d;

/**
 * Equal steps of x multiply the output by equal factors. For example, 20 to 20000 spans 3 decades,
 * so map(0.5) = 20 * 10^1.5, about 632.
 */
public class LogRange implements InvertibleMapping {

	private double min, decades;

	/**
	 * This class implements a logaritmic mapping over a range.
	 * @param min the start value
	 * @param max the end value
	 */
	public LogRange(double min, double max) {
		if (min <= 0 || max <= 0)
			throw new IllegalArgumentException("min and max must be strictly positive (" + min + ", " + max + ")");
		if (min > max)
			throw new IllegalArgumentException("min must be smaller than max (" + min + ">" + max + ")");
		this.min = min;
		this.decades = Math.log10(max / min);
	}

	@Override
	public double map(double x) {
		return min * Math.pow(10, decades * x);
	}
	
	@Override
	public double inverse(double x) {
		// When min equals max, decades is 0, and this returns 0 instead of dividing by zero.
		return decades != 0 ? Math.log10(x / min) / decades : 0.d;
	}
}
