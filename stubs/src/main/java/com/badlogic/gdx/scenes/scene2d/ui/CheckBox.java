// Stand-in for libGDX (not the real library): CheckBox under its real name; the shrunk CheckBox holds its members.
package com.badlogic.gdx.scenes.scene2d.ui;

public class CheckBox extends com.badlogic.gdx.f.a.a.d {
	public CheckBox(String text, com.badlogic.gdx.f.a.a.j skin) {
		super(text, skin);
	}
}
