/*
 * Receives one double value at a time; Oscilloscope and ValueLabel implement it.
 */
package com.ixrania.androsynth.ui.controls;

public interface DoubleSink {
	void onValue(double value);
}
