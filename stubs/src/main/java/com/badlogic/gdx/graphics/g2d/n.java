// Stand-in for libGDX (not the real library): shrunk TextureRegion.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.m;

public class n {
	public m texture;
	private float u, v, u2, v2;
	private int regionWidth, regionHeight;

	/** The whole texture. */
	public n(m texture) {
		this.texture = texture;
		setRegion(0, 0, texture.width, texture.height);
	}

	/** copy */
	public n(n region) {
		texture = region.texture;
		u = region.u;
		v = region.v;
		u2 = region.u2;
		v2 = region.v2;
		regionWidth = region.regionWidth;
		regionHeight = region.regionHeight;
	}

	/** Sets the region in texels; the texture coordinates follow. */
	public void setRegion(int x, int y, int width, int height) {
		u = (float) x / texture.width;
		v = (float) y / texture.height;
		u2 = (float) (x + width) / texture.width;
		v2 = (float) (y + height) / texture.height;
		regionWidth = Math.abs(width);
		regionHeight = Math.abs(height);
	}

	/** getRegionWidth */
	public int r() {
		return regionWidth;
	}

	/** getRegionHeight */
	public int s() {
		return regionHeight;
	}

	/** getV */
	public float m() {
		return v;
	}

	/** getV2 */
	public float o() {
		return v2;
	}

	/** setV; the region height follows */
	public void b(float v) {
		this.v = v;
		regionHeight = Math.round(Math.abs(v2 - v) * texture.height);
	}
}
