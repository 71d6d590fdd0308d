/*
 * A graph node that can be configured for a channel count and sample rate, and that reports a
 * value for its output and for each of its pins.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.d.a.Pin;

public interface SignalNode extends Node {

	public void configure(final int channels, final int sampleRate);

	public double getOutputValue();

	public double getPinValue(final Pin pin);
}
