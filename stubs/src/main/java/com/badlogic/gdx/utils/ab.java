// Stand-in for libGDX (not the real library): shrunk Scaling.
package com.badlogic.gdx.utils;

public enum ab {
	stretch
}
