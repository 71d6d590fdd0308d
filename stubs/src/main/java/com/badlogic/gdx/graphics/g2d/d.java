// Stand-in for libGDX (not the real library): shrunk NinePatch. Keeps its region and its four border sizes;
// draws nothing.
package com.badlogic.gdx.graphics.g2d;

public class d {
	public final n region;
	private float leftWidth, rightWidth, topHeight, bottomHeight;
	private final float middleWidth, middleHeight;

	public d(n region, int left, int right, int top, int bottom) {
		this.region = region;
		leftWidth = left;
		rightWidth = right;
		topHeight = top;
		bottomHeight = bottom;
		middleWidth = region.r() - left - right;
		middleHeight = region.s() - top - bottom;
	}

	/** getLeftWidth */
	public float a() {
		return leftWidth;
	}

	/** getRightWidth */
	public float b() {
		return rightWidth;
	}

	/** getTopHeight */
	public float c() {
		return topHeight;
	}

	/** getBottomHeight */
	public float d() {
		return bottomHeight;
	}

	/** getTotalWidth */
	public float e() {
		return leftWidth + middleWidth + rightWidth;
	}

	/** getTotalHeight */
	public float f() {
		return topHeight + middleHeight + bottomHeight;
	}

	/** setLeftWidth */
	public void a(float leftWidth) {
		this.leftWidth = leftWidth;
	}

	/** setRightWidth */
	public void b(float rightWidth) {
		this.rightWidth = rightWidth;
	}

	/** setTopHeight */
	public void c(float topHeight) {
		this.topHeight = topHeight;
	}

	/** setBottomHeight */
	public void d(float bottomHeight) {
		this.bottomHeight = bottomHeight;
	}

	/** draw */
	public void a(a batch, float x, float y, float width, float height) {
	}
}
