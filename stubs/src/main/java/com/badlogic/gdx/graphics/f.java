// Stand-in for libGDX (not the real library): shrunk GL20. Draws nothing.
package com.badlogic.gdx.graphics;

public interface f {
	default void glClearColor(float red, float green, float blue, float alpha) {
	}

	default void glClear(int mask) {
	}

	default void glLineWidth(float width) {
	}

	default void glDrawArrays(int mode, int first, int count) {
	}
}
