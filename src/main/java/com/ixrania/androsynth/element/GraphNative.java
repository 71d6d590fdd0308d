/*
 * Single entry point to the native synthesis library, which is loaded when the class initializes.
 * Elements and graphs live as native objects addressed by long handles. They are configured, wired
 * by input index, and read as samples into a caller-supplied ByteBuffer. ElementGraph drives these
 * calls and releases handles with destroyElement.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.util.Native;

import java.nio.ByteBuffer;

public class GraphNative {

	static {
		Native.load();
	}

	private static final GraphNative INSTANCE = new GraphNative();

	private GraphNative() {
	}

	public static GraphNative getInstance() {
		return INSTANCE;
	}

	public native long createElement(ElementDefinition definition);

	public native void destroyElement(long ptr);

	public native void setElementParamValue(long ptr, int index, double value);

	/**
	 * ElementGraph passes 0 as source when a pin is disconnected.
	 */
	public native void connectElement(long source, long dest, int inputIndex);

	public native void resetElement(long ptr);

	public native void configureElement(long ptr, int sampleRate, int channels);

	public native void blockSourceElementSetBuffer(long ptr, ByteBuffer buffer,
			int numSamples);

	public native long createElementGraph();

	/**
	 * elements is the processing order built by ElementGraph.configure; outputElement is 0 when
	 * nothing feeds the output.
	 */
	public native void setElementGraphElements(long ptr, long[] elements,
			long outputElement);

	/**
	 * ElementGraph passes a direct ByteBuffer in native byte order, sized for numSamples frames of
	 * 8-byte doubles.
	 */
	public native void getSamples(long ptr, ByteBuffer buffer, int numSamples);

	public native double getInputAverageValue(long ptr, int inputIndex);

	public native double getOutputAverageValue(long ptr);

	public native double getVCOvalue(int wavetype, double phase, double dutyCycle);

	public native double getEqualizerCentralFrequency(final int bandIndex);

}
