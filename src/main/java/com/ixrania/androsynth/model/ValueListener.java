/*
 * Callback that DoubleValue.setValue calls with the new number for each registered listener.
 */
package com.ixrania.androsynth.model;

public interface ValueListener {

	void onValueChanged(double newValue);
}
