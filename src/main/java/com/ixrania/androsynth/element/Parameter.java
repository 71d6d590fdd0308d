/*
 * Contract for a node parameter with a physical range, a normalized view, clamping, logarithmic
 * scaling and step quantization; AbstractParameter implements it.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.d.a.Node;

public interface Parameter {

	double getValue();

	void setValue(double value);

	void setRange(double min, double max);

	double getMin();

	double getMax();

	String getName();

	Node getOwner();

	void setNormalizedValue(double value);

	double getNormalizedValue();

	void setClamped(boolean clamped);

	boolean isClamped();

	void setLogarithmic(boolean logarithmic);

	boolean isLogarithmic();

	void setSteps(int steps);

	int getSteps();
}
