/*
 * Keeps a list of playback tracks and reports the latest event time among them, in beats.
 */
package com.ixrania.androsynth.ui.tracker.playback;

import java.util.ArrayList;
import java.util.List;

public class Timeline {

	private List tracks = new ArrayList();
	
	public void addTrack(Track track) {
		tracks.add(track);
	}
	
	public void removeTrack(Track track) {
		tracks.remove(track);
	}
	
	public double getLength() {
		double result = 0;
		int count = tracks.size();
		for (int index = 0; index < count; index++) {
			List events = ((Track) tracks.get(index)).getEvents();
			// Each track needs at least one event; its last event is its latest because
			// insertEvent keeps the list sorted.
			result = Math.max(result, ((Event) events.get(events.size() - 1)).time);
		}
		
		return result;
	}
}
