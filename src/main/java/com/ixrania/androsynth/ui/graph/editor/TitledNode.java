/*
 * A NodeWidget that is given its title label when it is constructed.
 */
package com.ixrania.androsynth.ui.graph.editor;

public class TitledNode extends NodeWidget {

	public TitledNode(String name, String title, com.badlogic.gdx.f.a.a.j skin) {
		super(name, skin);

		setTitle(title);
	}
}
