/*
 * Event that sets whether later sample notes repeat and how many times. Track treats it as
 * persistent, so it sorts ahead of other events at its time and notes there pick it up.
 */
package com.ixrania.androsynth.ui.tracker.playback;

public class RepeatModeEvent extends Event {

	private boolean repeat;
	private int repeatCount;
	
	public RepeatModeEvent(double time, boolean repeat, int repeatCount) {
		super(time);
		this.repeat = repeat;
		this.repeatCount = repeatCount;
	}
	
	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	@Override
	public String toString() {
		return "@" + time + " [" + "SetRepeatMode " + repeat + " " + repeatCount + "]";
	}

}
