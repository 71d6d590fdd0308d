/*
 * Turns a parameter value held in octaves into a frequency.
 */
package com.ixrania.androsynth.d;

import com.ixrania.androsynth.util.Pitch;

/**
 * Delegates entirely to Pitch.toFrequency.
 */
public class OctaveToFrequency implements Mapping {

	public double map(double x) {
		return Pitch.toFrequency(x);
	}
}
