// Stand-in for libGDX (not the real library): GL20 under its real name; the same calls as f. Draws nothing.
package com.badlogic.gdx.graphics;

public interface GL20 extends f {
	int GL_LINE_STRIP = 3;
	int GL_TRIANGLE_STRIP = 5;
	int GL_FLOAT = 5126;
}
