/*
 * Draws a level meter from three stacked skin regions, back, bar and front, and sizes the bar on
 * each frame from level() clamped to 0..1; subclasses supply level().
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.common.util.Units;

public abstract class VuMeter extends p {

	private n backTexture;
	private n frontTexture;
	private n barTexture;
	private float barTravel;
	private boolean active;

	public VuMeter(com.badlogic.gdx.f.a.a.j skin) {
		backTexture = skin.a("vumeter_back");
		frontTexture = skin.a("vumeter_front");
		barTexture = new n(skin.a("vumeter_bar"));
		barTravel = barTexture.o() - barTexture.m();
	}
	
	public void setActive(boolean value) {
		this.active = value;
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		float value = Units.clamp(level(), 0.0f, 1.0f);
		// At level 1, b() receives o() - barTravel, which equals the m() read at construction; at
		// level 0 it receives o().
		barTexture.b(barTexture.o() - barTravel * value);
		
		float x = i();
		float y = j();
		float w = k();
		float h = l();
		
		if(active) {		
			// When active, every layer is drawn from x, y + h with h and w passed in swapped order
			// and -90 as the last argument, and the value scales w instead of h.
			batch.a(backTexture, x, y + h, 0, 0, h, w, 1, 1, -90f);
			batch.a(barTexture, x, y + h, 0, 0, h, w * value, 1, 1, -90f);
			batch.a(frontTexture, x, y + h, 0, 0, h, w, 1, 1, -90f);
		} else {
			batch.a(backTexture, x, y, w, h);
			batch.a(barTexture, x, y, w, h * value);
			batch.a(frontTexture, x, y, w, h);
			
		}
	}

	protected abstract float level();

}
