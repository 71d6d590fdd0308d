package com.ixrania.androsynth.ui.waveform;

/**
 * A run of filled pixels in a WaveformBuffer, located in the vertex buffer by float offsets
 * (slot * 4). The pixel range is only needed to build it.
 */
public class Segment {

	public final int startByte;

	public final int endByte;

	public Segment(int startPixel, int endPixel, int startByte, int endByte) {
		this.startByte = startByte;
		this.endByte = endByte;
	}
}
