// Stand-in for libGDX (not the real library): shrunk Drawable. The real-named
// com.badlogic.gdx.scenes.scene2d.utils.Drawable extends it.
package com.badlogic.gdx.f.a.b;

public interface h {
	/** draw */
	void a(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width, float height);

	/** getLeftWidth */
	float a();

	/** getRightWidth */
	float b();

	/** getTopHeight */
	float c();

	/** getBottomHeight */
	float d();

	/** getMinWidth */
	float e();

	/** getMinHeight */
	float f();
}
