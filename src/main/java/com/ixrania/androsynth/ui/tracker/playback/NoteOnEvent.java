/*
 * Event that starts a note; playback uses its velocity as frequency for instruments and as a beat
 * offset into samples.
 */
package com.ixrania.androsynth.ui.tracker.playback;

public class NoteOnEvent extends Event {

	double velocity;
	
	public NoteOnEvent(double time, double velocity) {
		super(time);
		this.velocity = velocity;
	}
	
	public double getVelocity() {
		return velocity;
	}
	
	@Override
	public String toString() {
		return "@" + time + " [" + "NoteOn " + velocity + "]";
	}
}
