/*
 * Shared UI color constants, mostly built from ARGB hex values; darkBlue uses RGBA floats and
 * whiteBits holds a float.
 */
package com.ixrania.androsynth;

import com.badlogic.gdx.graphics.b;
import static com.ixrania.common.util.Colors.fromArgb;

public interface Colors {

	public b primary = fromArgb(0xff67a397);
	public b secondary = fromArgb(0xffc6ccb0);
	public b black = fromArgb(0xff000000);
	public b gray = fromArgb(0xff808080);
	public float whiteBits = b.b(1.0f, 1.0f, 1.0f, 1.0f);
	public b darkBlue = new b(0.076f, 0.076f, 0.456f, 1.0f);

}
