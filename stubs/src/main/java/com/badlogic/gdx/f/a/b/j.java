// Stand-in for libGDX (not the real library): shrunk Layout, an actor with a preferred size that lays itself out
// again when invalidated.
package com.badlogic.gdx.f.a.b;

public interface j {
	/** getPrefWidth */
	float H();

	/** getPrefHeight */
	float I();

	/** invalidateHierarchy: this actor and its ascendants lay out again */
	void e_();
}
