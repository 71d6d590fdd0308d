// Stand-in for libGDX (not the real library): shrunk Interpolation.
package com.badlogic.gdx.math;

public abstract class d {
	/** apply */
	public abstract float a(float alpha);
}
