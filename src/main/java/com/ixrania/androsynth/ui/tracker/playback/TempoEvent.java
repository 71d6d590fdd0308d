/*
 * Event that sets tempo in beats per minute; it sorts ahead of other events at its time, so they
 * use the new tempo.
 */
package com.ixrania.androsynth.ui.tracker.playback;

public class TempoEvent extends Event {

	int tempo;
	
	public TempoEvent(double time, int tempo) {
		super(time);
		this.tempo = tempo;
	}

	public int getTempo() {
		return tempo;
	}
	
	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	@Override
	public String toString() {
		return "@" + time + " [" + "SetTempo " + tempo + "]";
	}
	
}
