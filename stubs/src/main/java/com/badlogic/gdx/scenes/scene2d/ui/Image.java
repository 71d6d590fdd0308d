// Stand-in for libGDX (not the real library): Image under its real name; the shrunk Image holds its members.
package com.badlogic.gdx.scenes.scene2d.ui;

public class Image extends com.badlogic.gdx.f.a.a.e {
	public Image(com.badlogic.gdx.f.a.b.h drawable) {
		super(drawable);
	}
}
