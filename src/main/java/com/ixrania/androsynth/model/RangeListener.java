package com.ixrania.androsynth.model;

/**
 * a listener for the movement of a range.
 * 
 */
public interface RangeListener {

	/**
	 * dragging, true while a drag is still moving the range, is passed through from Range.setRange;
	 * copyFrom and translate always pass false.
	 */
	public void onRangeChanged(double start, double end, boolean dragging);

}
