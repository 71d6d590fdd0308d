package com.ixrania.androsynth.ui.graph.editor;

public class TitledNode extends NodeWidget {

	public TitledNode(String defaultTitle, String title, com.badlogic.gdx.f.a.a.j skin) {
		super(defaultTitle, skin);

		// Set after super returns, so the NodeWidget constructor always runs without a title.
		setTitle(title);
	}
}
