// Stand-in for libGDX (not the real library): shrunk Gdx, the globals under their shrunk names; the same objects as in Gdx.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class f_2 {
	public static Application a;
	public static Graphics b;
	public static Input d;
	public static Files e;
	public static GL20 g;
	public static GL20 h;
}
