// Stand-in for libGDX (not the real library): shrunk FreeTypeFontGenerator. Reads the font file and gives fonts
// whose metrics follow the asked pixel size; rasterises nothing.
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;
import java.io.IOException;
import java.io.InputStream;

public class a {
	/** FreeTypeFontParameter */
	public static class b {
		/** size in pixels */
		public int a_4 = 16;
		/** characters */
		public String i;
		/** minFilter */
		public com.badlogic.gdx.graphics.m.a n;
		/** magFilter */
		public com.badlogic.gdx.graphics.m.a o;
	}

	public a(FileHandle fontFile) {
		try (InputStream in = fontFile.read()) {
			in.readAllBytes();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load font " + fontFile, e);
		}
	}

	/** generateFont */
	public com.badlogic.gdx.graphics.g2d.b a(b parameter) {
		return new com.badlogic.gdx.graphics.g2d.b(parameter.a_4);
	}
}
