/*
 * Holds one numeric node parameter with a physical range, optional clamping, logarithmic scaling
 * and quantization into steps. The four setters for range, clamping, steps and log mode each call
 * updateRange. updateRange repairs the bounds for log mode, runs setValue again on the stored
 * value and rebuilds the mapping between normalized and physical values. setValue applies its
 * rules in a fixed order: the log floor first, then clamping, then snapping to steps. Subclasses
 * may read value directly.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.d.InvertibleMapping;
import com.ixrania.androsynth.d.LinearRange;
import com.ixrania.androsynth.d.LogRange;
import com.ixrania.androsynth.d.a.Node;

public abstract class AbstractParameter implements Parameter {

	private Node owner;
	private double min = 0d;
	private double max = 1d;
	private String name;
	private boolean clamped = true;
	private boolean logarithmic = false;
	/**
	 * 0 turns quantization off; otherwise this is the number of allowed values, counting both
	 * ends.
	 */
	private int steps = 0;

	private InvertibleMapping range;
	protected double value;

	public AbstractParameter(Node owner, String name) {
		this.owner = owner;
		this.name = name;

		// Starts as the 0 to 1 linear mapping that matches the default min and max; updateRange
		// replaces it later.
		range = new LinearRange(0, 1);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Node getOwner() {
		return owner;
	}

	@Override
	public void setRange(double min, double max) {
		this.min = min;
		this.max = max;

		updateRange();
	}

	@Override
	public double getMin() {
		return min;
	}

	@Override
	public double getMax() {
		return max;
	}

	@Override
	public boolean isClamped() {
		return clamped;
	}

	@Override
	public void setClamped(boolean clamped) {
		this.clamped = clamped;
		updateRange();
	}

	@Override
	public int getSteps() {
		return steps;
	}

	@Override
	public void setSteps(int steps) {
		this.steps = steps;
		updateRange();
	}

	@Override
	public boolean isLogarithmic() {
		return logarithmic;
	}

	@Override
	public void setLogarithmic(boolean logarithmic) {
		this.logarithmic = logarithmic;
		updateRange();
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public void setValue(double value) {

		// In log mode the value must stay positive, so zero or negative input becomes 1e-15 before
		// clamping.
		if (logarithmic && value < 1e-15) {
			value = 1e-15;
		}

		if (clamped && value < min) {
			value = min;
		}

		if (clamped && value > max) {
			value = max;
		}

		// Snaps to evenly spaced values from min to max. For example, min 0, max 10 and steps 5
		// allow 0, 2.5, 5, 7.5 and 10, so 6 gives (6 - 0) / 10 * 4 = 2.4, which rounds to 2, and 2
		// / 4 * 10 + 0 = 5.
		if (steps > 0) {
			value = (double) Math.round((value - min) / (max - min) * (steps - 1))
					/ (steps - 1) * (max - min) + min;
		}

		this.value = value;
	}

	@Override
	public void setNormalizedValue(double normalizedValue) {
		// range maps the 0 to 1 input onto min to max, linearly or logarithmically, and setValue
		// then clamps and snaps the result.
		setValue(range.map(normalizedValue));
	}

	@Override
	public double getNormalizedValue() {
		// Maps the stored physical value back into 0 to 1 through the current mapping.
		return range.inverse(value);
	}

	private void updateRange() {

		// safeguard against invalid range for log mapping
		if (logarithmic) {
			if (max < 1E-10)
				max = 1E-10;

			// minimum value is at most 8 orders of magnitude below the max.
			if (min < max / 1E8)
				min = max / 1E8;
		}

		// revalidate current value
		setValue(value);

		if (logarithmic) {
			// The mapping is built from the repaired bounds. For example, in log mode max 1000
			// with min 0 yields a mapping over 1000 / 1e8 = 1e-5 to 1000.
			range = new LogRange(min, max);
		} else {
			range = new LinearRange(min, max);
		}
	}
}
