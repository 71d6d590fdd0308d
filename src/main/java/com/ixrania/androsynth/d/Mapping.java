package com.ixrania.androsynth.d;

/**
 * Maps a value in a parameter space to another value in another parameter space.<br>
 * Typically if the first space is normalized in the range [0, 1] then the second can be a logaritmic map
 * to frequency.<br>
 */
public interface Mapping {
	
	/**
	 * Maps input values to output values, typically the input is in a linear dimension (like time) and the output
	 * in a non-linear dimension (like frequency).<br>
	 * As a rule of thumb if the input is in a non-linear dimension, then it should be possible
	 * to map it to a linear dimension
	 * @param x value to map
	 * @return a value in the domain of the output space
	 */
	public double map(double x);
	
	/**
	 * A shared stateless instance that returns its input unchanged. It has no inverse;
	 * InvertibleMapping.INVERTIBLE_IDENTITY is the invertible counterpart.
	 */
	public static final Mapping IDENTITY = new Mapping() {
		public double map(double x) { return x; }
	};
}
