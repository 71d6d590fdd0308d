/*
 * Base for timed playback events, with time in beats; events compare by time alone, so sorted
 * lists of them can be binary-searched.
 */
package com.ixrania.androsynth.ui.tracker.playback;

public class Event implements Comparable {

	double time;
	
	@Override
	public int compareTo(Object o) {
		return compareByTime((Event) o);
	}

	public Event(double time) {
		this.time = time;
	}
	
	public double getTime() {
		return time;
	}

	public int compareByTime(Event event) {
		return Double.compare(time, event.time);
	}
	
}
