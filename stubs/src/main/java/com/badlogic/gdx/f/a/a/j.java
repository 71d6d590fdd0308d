// Stand-in for libGDX (not the real library): shrunk Skin; the real-named Skin holds its members.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class j extends Skin {
}
