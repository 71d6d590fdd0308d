/*
 * Event that switches the track's sound to a library sample or instrument, stopping the sound that
 * was playing.
 */
package com.ixrania.androsynth.ui.tracker.playback;

import com.ixrania.androsynth.library.LibraryUri;

public class SoundEvent extends Event {

	private LibraryUri sound;
	
	public SoundEvent(double time, LibraryUri sound) {
		super(time);
		this.sound = sound;
	}
	
	public LibraryUri getSound() {
		return sound;
	}
	
	@Override
	public String toString() {
		return "@" + time + " [" + "SetSound " + sound + "]";
	}
	
}
