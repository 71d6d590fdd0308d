// Stand-in for libGDX (not the real library): the globals, set by AndroidApplication; the same objects as in f_2.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
	public static Application app;
	public static Graphics b;
	public static Input input;
	public static Files e;
	public static Files files;
	public static GL20 h;
}
