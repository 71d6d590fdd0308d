// Stand-in for libGDX (not the real library): shrunk Touchable.
package com.badlogic.gdx.f.a;

public enum i {
	enabled, disabled, childrenOnly
}
