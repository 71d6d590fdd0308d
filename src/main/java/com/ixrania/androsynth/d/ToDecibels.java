/*
 * Converts an amplitude ratio to decibels; for example, 10 gives 20.
 */
package com.ixrania.androsynth.d;

public class ToDecibels implements Mapping {

	@Override
	public double map(double x) {
		return 20 * Math.log10(x);
	}
}
