// Stand-in for libGDX (not the real library): Table under its real name; the shrunk Table holds its members.
package com.badlogic.gdx.scenes.scene2d.ui;

public class Table extends com.badlogic.gdx.f.a.a.l {
}
