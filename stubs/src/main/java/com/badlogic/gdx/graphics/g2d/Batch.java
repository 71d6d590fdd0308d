// Stand-in for libGDX (not the real library): Batch under its real name; the same batch as a.
package com.badlogic.gdx.graphics.g2d;

public class Batch extends a {
}
