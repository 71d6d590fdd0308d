/*
 * Called when a renderer has no more audio to produce.
 */
package com.ixrania.androsynth.ui.tracker.playback;

public interface PlaybackEndListener {
 
	public void onEnd();
}
