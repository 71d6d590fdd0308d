/*
 * Mutable start/end pair that pushes every change to registered RangeListeners; setRange, copyFrom
 * and translate all update both fields, then notify listeners with the new bounds and a dragging
 * flag.
 */
package com.ixrania.androsynth.model;

import java.util.ArrayList;
import java.util.Collection;

public class Range {
	private Collection listeners = new ArrayList();
	protected double start, end;

	public Range(double start, double end) {
		this.start = start;
		this.end = end;
	}

	public Range() {
		this(0, 0);
	}

	/**
	 * Bounds are stored as given, so setRange(5, 2, false) makes getLength return -3.
	 */
	public void setRange(double newStart, double newEnd, boolean dragging) {
		this.start = newStart;
		this.end = newEnd;
		notifyListeners(dragging);
	}

	public void copyFrom(Range other) {
		this.setRange(other.start, other.end, false);
	}

	/**
	 * Shifts both ends and keeps the length, so [2->5] translated by 1.5 becomes [3.5->6.5].
	 */
	public void translate(double delta) {
		this.start += delta;
		this.end += delta;
		this.notifyListeners(false);
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public double getLength() {
		return end - start;
	}

	public void addListener(RangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	private void notifyListeners(boolean dragging) {
		for (Object listener : listeners) {
			((RangeListener) listener).onRangeChanged(start, end, dragging);
		}
	}

	@Override
	public String toString() {
		return "[" + start + "->" + end + "]";
	}
}
