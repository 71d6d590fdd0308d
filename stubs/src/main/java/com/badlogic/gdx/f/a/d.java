// Stand-in for libGDX (not the real library): shrunk EventListener.
package com.badlogic.gdx.f.a;

public interface d {
	/** handle: true when the listener used the event */
	boolean a_(c event);
}
