// Stand-in for libGDX (not the real library): shrunk Texture. Keeps its size; uploads nothing.
package com.badlogic.gdx.graphics;

public class m {
	/** TextureFilter */
	public enum a {
		Linear
	}

	public final int width, height;

	public m(k pixmap) {
		width = pixmap.width;
		height = pixmap.height;
	}
}
