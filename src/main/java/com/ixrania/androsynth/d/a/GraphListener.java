/*
 * Callbacks a Graph makes after each node or link is added or removed.
 */
package com.ixrania.androsynth.d.a;

public interface GraphListener {
	
	public void linkAdded(Link link);
	public void nodeAdded(Node node);

	public void linkRemoved(Link link);
	public void nodeRemoved(Node node);
}
