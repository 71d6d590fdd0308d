package com.ixrania.androsynth.geom;

import com.ixrania.androsynth.model.DoubleValue;

/**
 * A position on the time line, such as the playback cursor or the marker.
 */
public class Marker extends DoubleValue {

	public boolean isBefore(Marker other) {
		return other.isGreaterThan(this);
	}

	public boolean isSame(Marker other) {
		return isApproximatelyEqual(other);
	}
}
