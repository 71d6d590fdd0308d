// Stand-in for libGDX (not the real library): InputEvent under its real name. Its shrunk twin
// com.badlogic.gdx.f.a.f holds the members; every input event fired is one of those.
package com.badlogic.gdx.scenes.scene2d;

public class InputEvent extends com.badlogic.gdx.f.a.c {
}
