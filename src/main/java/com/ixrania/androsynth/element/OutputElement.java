/*
 * Marks the end of a graph. It has one input pin named out and no output pin, and it reports the
 * value of the source node that ElementGraph.connectPins sets, or 0 with no source. It has no
 * native side, so configure does nothing and ElementGraph leaves it out of the native element
 * list.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.messages.Keys;

import java.util.Collections;
import java.util.List;

public class OutputElement implements SignalNode {

	private List pins;
	private SignalNode source;

	public OutputElement() {
		pins = Collections.singletonList(new Pin(this, "out", true));
	}

	public void setSource(SignalNode source) {
		this.source = source;
	}

	@Override
	public Keys getKeys() {
		return Keys.ELEMENT_SPECIAL_OUTPUT;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public List getPins() {
		return pins;
	}

	@Override
	public Pin getOutput() {
		return null;
	}

	@Override
	public List getParameters() {
		return Collections.emptyList();
	}

	@Override
	public void configure(int channels, int sampleRate) {
	}

	@Override
	public double getOutputValue() {
		// Its own output is always 0; the signal is read through getPinValue instead.
		return 0;
	}

	@Override
	public double getPinValue(Pin pin) {
		return source == null ? 0 : source.getOutputValue();
	}
}
