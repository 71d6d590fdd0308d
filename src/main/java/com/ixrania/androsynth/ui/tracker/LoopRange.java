package com.ixrania.androsynth.ui.tracker;

import com.ixrania.androsynth.sample.Sample;

public class LoopRange {
	private double start;
	private double length;
	private boolean looping;
	private double position;
	private double nextBoundary;	
	
	/**
	 * Splits the note into a played part [0, start) and a remaining part of length `length` up to
	 * roundedLength. Example: sample 3, beat 2 gives rounded 4, start 3, length 1. Position 5
	 * becomes 1: not looping, boundary at 2.
	 */
	public void configure(Sample sample, double position, double beatLength, boolean constantLength, int beatCount) {
		double availableLength = sample.getLength();
		double roundedLength;
		if (constantLength) {
			roundedLength = beatLength * beatCount;
			availableLength = Math.min(availableLength, roundedLength);
		} else
			roundedLength = Math.ceil(availableLength / beatLength) * beatLength;
		start = availableLength;
		length = roundedLength - availableLength;
		// The double modulo maps negative positions into [0, roundedLength). For example, -1 with
		// length 4 becomes 3.
		position = (((position % roundedLength) + roundedLength) % roundedLength);
		looping = (position >= start);
		if (looping) {
			this.position = 0;
			nextBoundary = roundedLength - position;
		} else {
			this.position = position;
			nextBoundary = start - position;
		}
	}
	
	public double getPosition() {
		return position;
	}
	
	public double getNextBoundary() {
		return nextBoundary;
	}
	
	public boolean isLooping() {
		return looping;
	}

	public void toggleLooping() {
		looping = !looping;
		if (looping) {
			position = 0;
			nextBoundary = length;
		} else {
			position = 0;
			nextBoundary = start;
		}
	}
}
