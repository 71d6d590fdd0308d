// Stand-in for libGDX (not the real library): shrunk NinePatchDrawable.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class k implements Drawable {
	private final d patch;

	public k(d patch) {
		this.patch = patch;
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width, float height) {
		a(batch, x, y, width, height);
	}

	/** draw: the nine-patch stretched over the box */
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width, float height) {
		patch.a(batch, x, y, width, height);
	}

	/**
	 * Each size is read from the patch on every call here, while libGDX's NinePatchDrawable copies
	 * the sizes when the patch is set.
	 */
	@Override
	public float a() {
		return patch.a();
	}

	@Override
	public float b() {
		return patch.b();
	}

	@Override
	public float c() {
		return patch.c();
	}

	@Override
	public float d() {
		return patch.d();
	}

	@Override
	public float e() {
		return patch.e();
	}

	@Override
	public float f() {
		return patch.f();
	}
}
