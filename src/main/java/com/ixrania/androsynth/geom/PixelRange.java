package com.ixrania.androsynth.geom;

import com.ixrania.androsynth.model.Range;

/**
 * A visible window in pixel units. left and right follow the range's start and end.
 */
public class PixelRange extends Range {
	protected double left, right;

	@Override
	public void setRange(double left, double right, boolean marked) {
		this.left = left;
		this.right = right;
		super.setRange(left, right, marked);
	}

	@Override
	public void translate(double dx) {
		left += dx;
		right += dx;
		super.translate(dx);
	}

	public void commitRange(double left, double right, boolean marked) {
		setRange(left, right, marked);
	}

	public double getMin() {
		return left;
	}

	public double getMax() {
		return right;
	}

	public double getWindowOffset() {
		return left;
	}

	public double getWindowWidth() {
		return right - left;
	}

	public double getTotalPixels() {
		return right;
	}

	/**
	 * Scrolls by the given number of pixels.
	 */
	public void scrollTo(double dx) {
		translate(dx);
	}
}
