// Stand-in for libGDX (not the real library): shrunk OrthographicCamera.
package com.badlogic.gdx.graphics;

public class j extends Camera {
}
