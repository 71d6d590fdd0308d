/*
 * Holds one placed region: its library sample, start time, source length, offset and play length,
 * with a natural order by start time. Both getEndTime and getPlayLength subtract offset from
 * playLength; start 4, offset 1, playLength 3 give length 2 and end 6.
 */
package com.ixrania.androsynth.ui.tracker;

import com.ixrania.androsynth.library.LibraryUri;

class TimedSample implements Comparable {
	LibraryUri sample;
	double startTime, sourceLength, offset, playLength;

	@Override
	public int compareTo(Object another) {
		// Compares start only, so regions with equal starts compare as 0; a non-TimedSample
		// argument fails the cast.
		return compareStart((TimedSample) another);
	}

	public TimedSample(LibraryUri sample, double startTime, double sourceLength, double offset, double playLength) {
		this.sample = sample;
		this.startTime = startTime;
		this.sourceLength = sourceLength;
		this.offset = offset;
		this.playLength = playLength;
	}
	
	public LibraryUri getSample() {
		return this.sample;
	}
	
	public double getEndTime() {
		return startTime + playLength - offset;
	}
	
	public double getPlayLength() {
		return playLength - offset;
	}
	
	public int compareStart(TimedSample another) {
		return Double.compare(this.startTime, another.startTime);
	}	
	
	@Override
	public String toString() {
		return "[" + sample + " @" + startTime + " " + offset + "->" + playLength + "]";
	}
}
