package com.ixrania.common.state;

/**
 * A volume holding a gain factor, e.g. 1 for unity gain.
 */
public class Gain implements Volume {

	/**
	 * Set from the UI thread and read by the audio thread.
	 */
	private volatile double value;

	public Gain(double value) {
		this.value = value;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public void setValue(double volume) {
		this.value = volume;
	}
}
