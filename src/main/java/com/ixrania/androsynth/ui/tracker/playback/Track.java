/*
 * Holds one track's events in a list kept sorted by time through insertEvent. That method
 * binary-searches for the time, then places tempo and repeat-mode events ahead of every event with
 * the same time, and every other event after them.
 */
package com.ixrania.androsynth.ui.tracker.playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Track {

	private static final Class persistentTypes[] = new Class[] {
		TempoEvent.class,
		RepeatModeEvent.class,
	};
	
	private List events;
	
	public Track() {
		events = new ArrayList();
	}
	
	public void insertEvent(Event event) {
		int index = Collections.binarySearch(events, event);
		// A miss returns minus the insertion point minus one, so -3 becomes index 2; a hit may
		// land anywhere among equal times, and the loops below settle it.
		index = index >= 0? index : -(index + 1);
		double time = event.time;
		// Persistent events are placed before all events that share their time, other events after them
		if (!isPersistent(event)) {
			while (index < events.size() && ((Event) events.get(index)).time == time) {
				index++;
			}
		} else {
			while (index > 0 && ((Event) events.get(index - 1)).time == time) {
				index--;
			}
		}
		
		events.add(index, event);
	}
	
	/**
	 * Returns the live list itself, which playback iterates.
	 */
	public List<Event> getEvents() {
		return events;
	}
	
	public Event findEvent(Class type) {
		Event result = null;
		int size = events.size();
		for (int index = 0; index < size; index++) {
			Event event = (Event) events.get(index);
			if (type.isAssignableFrom(event.getClass())) {
				result = event;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Matches the exact class only, so subclasses are not persistent, whereas findEvent also
	 * accepts subclasses.
	 */
	private static boolean isPersistent(Event event) {
		boolean result = false;
		Class type = event.getClass();
		for (int n = 0; n < persistentTypes.length; n++) {
			if (type == persistentTypes[n]) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
}
