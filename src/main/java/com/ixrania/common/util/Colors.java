/*
 * Converts colour forms: a packed 0xAARRGGBB int into four 0 to 1 channels, either for the GL
 * clear colour or for a new com.badlogic.gdx.graphics.b, and HSV into a packed float colour.
 */
package com.ixrania.common.util;

import com.badlogic.gdx.graphics.Color;

public class Colors {
	public static void setClearColor(com.badlogic.gdx.graphics.f gl, int argb) {
		// The unsigned shift keeps alpha positive: 0x80FF0000 gives red 1, green 0, blue 0 and
		// alpha 128/255, about 0.502.
		gl.glClearColor(((argb & 0xff0000) >>> 16) / 255.0f,
				((argb & 0x00ff00) >>> 8) / 255.0f, (argb & 0x0000ff) / 255.0f,
				((argb & 0xff000000) >>> 24) / 255.0f);
	}

	public static com.badlogic.gdx.graphics.b fromArgb(int color) {
		return new com.badlogic.gdx.graphics.b(((color & 0xff0000) >>> 16) / 255.0f,
				((color & 0x00ff00) >>> 8) / 255.0f,
				(color & 0x0000ff) / 255.0f, ((color & 0xff000000) >>> 24) / 255.0f);
	}

	public static float hsvToColor(float hue, float saturation,
			float value, float alpha) {

		float r, g, b, h, f, p, q, t;

		// Zero saturation is grey, with all three channels equal to value.
		if (saturation == 0) {
			r = g = b = value;
		} else {
			// Subtracting the floor wraps hue into 0 to 1, so 1.25 behaves as 0.25. Multiplying by
			// 6 picks one of six sectors, and f is the position within it: hue 0.5 at full
			// saturation and value gives sector 3 with f 0, so r 0, g 1, b 1.
			h = (hue - (float) Math.floor(hue)) * 6;
			f = h - (float) Math.floor(h);
			p = value * (1 - saturation);
			q = value * (1 - saturation * f);
			t = value * (1 - (saturation * (1 - f)));

			switch ((int) h) {
			case 0:
				r = value;
				g = t;
				b = p;
				break;
			case 1:
				r = q;
				g = value;
				b = p;
				break;
			case 2:
				r = p;
				g = value;
				b = t;
				break;
			case 3:
				r = p;
				g = q;
				b = value;
				break;
			case 4:
				r = t;
				g = p;
				b = value;
				break;
			case 5:
				r = value;
				g = p;
				b = q;
				break;
			default:
				r = 0;
				g = 0;
				b = 0;
				break;
			}
		}

		return Color.toFloatBits(r, g, b, alpha);
	}
}
