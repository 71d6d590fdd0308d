// Stand-in for libGDX (not the real library): shrunk Pixmap. Keeps its size and colour; draws nothing.
package com.badlogic.gdx.graphics;

public class k {
	/** Format */
	public enum b {
		RGBA8888
	}

	public final int width, height;
	public final b format;
	public final Color color = new Color();

	public k(int width, int height, b format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	/** setColor */
	public void a(float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}

	/** setColor */
	public void a(Color color) {
		this.color.a(color);
	}

	/** fill */
	public void a() {
	}

	/** drawLine */
	public void a(int x, int y, int x2, int y2) {
	}

	/** dispose */
	public void c() {
	}
}
