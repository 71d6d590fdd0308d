/*
 * Mapping that returns its input unchanged, as its own class.
 */
package com.ixrania.androsynth.d;

public class IdentityMapping implements Mapping {

	@Override
	public double map(double x) {
		return x;
	}
}
