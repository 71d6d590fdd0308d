package com.ixrania.androsynth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * value that supports listeners.
 */
public class DoubleValue implements ValueListener {

	private List listeners = new ArrayList();
	public double value;

	public DoubleValue(double initialValue) {
		this.value = initialValue;
	}

	public DoubleValue() {
		this(0);
	}

	public void addListener(ValueListener listener) {
		listeners.add(listener);
	}

	/**
	 * Listeners are notified on every call, even when the value is unchanged.
	 */
	public void setValue(double newValue) {
		this.value = newValue;
		for (int i = 0; i < listeners.size(); i++) {
			ValueListener listener = (ValueListener) listeners.get(i);
			listener.onValueChanged(newValue);
		}
	}

	public void copyFrom(DoubleValue other) {
		setValue(other.value);
	}

	@Override
	public void onValueChanged(double newValue) {
		// Forwards to setValue, so this value follows its source and notifies its own listeners.
		this.setValue(newValue);
	}

	/**
	 * 
	 * @param other
	 *            other value to compare.
	 * @return true if this value is greater.
	 */
	public boolean isGreaterThan(DoubleValue other) {
		return this.value > other.value;
	}

	/**
	 * 
	 * @param updatedValue
	 *            candidate value to compare.
	 * @return true if the two candidates are approximately equal.
	 */
	public boolean isApproximatelyEqual(DoubleValue updatedValue) {
		// Uses an absolute tolerance: 1.0 and 1.0005 count as equal, while 1.0 and 1.002 do not.
		return Math.abs(updatedValue.value - this.value) < 0.001;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DoubleValue other = (DoubleValue) obj;
		// Compares bits, so NaN equals NaN but 0.0 differs from -0.0, unlike ==.
		if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "[" + value + "]";
	}
}
