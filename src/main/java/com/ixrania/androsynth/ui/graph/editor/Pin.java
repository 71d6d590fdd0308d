/*
 * A widget pin whose image is chosen by whether it is an input. It records its owning NodeWidget,
 * which Link.touches compares against. The anchor methods give the point that links attach to and
 * that hit tests measure from.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.badlogic.gdx.f.a.b.o;
import com.badlogic.gdx.utils.ab;

public class Pin extends com.badlogic.gdx.f.a.a.e {
	private NodeWidget node;
	private boolean input;
	
	public Pin(NodeWidget node, boolean input, com.badlogic.gdx.f.a.a.j skin) {
		super(new o(skin.a(input ? "pin_input" : "pin_output")), ab.stretch, 1);
		this.node = node;
		this.input = input;
	}

	public NodeWidget getNode() {
		return node;
	}
	
	public boolean isInput() {
		return input;
	}
	
	public float getAnchorX() {
		// The anchor sits at 0.4 of k() and half of l(). For example, with k() = 20 and l() = 10,
		// it is (8, 5).
		return k()*0.4f;
	}
	
	public float getAnchorY() {
		return l()/2;
	}
}
