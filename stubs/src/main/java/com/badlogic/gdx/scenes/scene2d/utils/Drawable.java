// Stand-in for libGDX (not the real library): Drawable under its real name; it is also a shrunk Drawable, whose
// draw and sizes it answers under the real names.
package com.badlogic.gdx.scenes.scene2d.utils;

public interface Drawable extends com.badlogic.gdx.f.a.b.h {
	void draw(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width, float height);

	@Override
	default void a(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width, float height) {
		draw(batch, x, y, width, height);
	}

	default float getLeftWidth() {
		return a();
	}

	default float getRightWidth() {
		return b();
	}

	default float getTopHeight() {
		return c();
	}

	default float getBottomHeight() {
		return d();
	}

	default float getMinWidth() {
		return e();
	}

	default float getMinHeight() {
		return f();
	}
}
