/*
 * Event that releases the playing note at its time.
 */
package com.ixrania.androsynth.ui.tracker.playback;

public class NoteOffEvent extends Event {
	
	public NoteOffEvent(double time) {
		super(time);
	}
	
	@Override
	public String toString() {
		return "@" + time + " [" + "NoteOff]";
	}
	
}
