/*
 * Pops up a vertical volume slider whose 0..1 position maps to a gain from -40 dB to +20 dB, with
 * a scale of tick marks and dB labels drawn beside it. The slider writes straight into the given
 * Volume through DecibelMapping, and resetSlider pulls the Volume's current value back into the
 * slider. Presses are claimed everywhere, and a release outside the popup's own rectangle asks the
 * screen to close it.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.androsynth.d.InvertibleMapping;
import com.ixrania.common.state.Volume;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.LocalizedLabel;

public class DecibelPopup extends l {

	private ParameterSlider slider;
	private n tick;
	private com.badlogic.gdx.f.a.b.k border;
	private com.badlogic.gdx.f.a.a.f.a labelFont;
	
	public DecibelPopup(final BaseScreen screen, Volume volume) {
		this.border = new com.badlogic.gdx.f.a.b.k(screen.getSkin().b("popupmenu_border"));
		this.tick = screen.getSkin().a("slider_volume_tick");
		this.labelFont = screen.getSkin().a("labelDb", com.badlogic.gdx.f.a.a.f.a.class);
		
		a(border);
		
		final p canvas = new p() {

			@Override
			public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
				super.a(batch, parentAlpha);
				
				float x = i();
				float y = j();
				float w = k();
				float h = l();
				
				float sliderBottom = slider.D().a.c();
				float sliderTop = slider.D().a.d();
				float knobHeight = slider.D().c.f();
				
				// The tick range is inset at each end by the slider measurements plus half the
				// knob height, so the end ticks line up with the knob centre at the limits of its
				// travel.
				float trackStart = sliderBottom + knobHeight / 2f;
				float trackEnd= h - (sliderTop + knobHeight / 2f);
				float tickH = tick.s();
				float tickX = w - tick.r() - 3;
				double dbMin = -40;
				double dbMax = 20;
				
				// Steps through 20, 0, -20 and -40, and the small tolerance keeps -40 in the loop.
				// Each value maps linearly onto the same -40..+20 range that DecibelMapping uses,
				// so 0 dB lands two thirds of the way up.
				for(double db = 20; db > -40 - 0.001; db -= 20) {
					float val = (float) (trackStart + ((trackEnd - trackStart) * (db - dbMin) / (dbMax - dbMin)));
					float tickY = y + val;
					batch.a(tick, x + tickX, tickY - tickH / 2f);
					String label = String.format("%.0f", db);
					
					com.badlogic.gdx.graphics.g2d.b font = labelFont.a;
					com.badlogic.gdx.graphics.g2d.b.d size = font.a(label);
					font.a(labelFont.b);
					font.a(batch, label, x + tickX - size.a - 5, tickY + size.b / 2);
				}
			}
		};
		
		e(new LocalizedLabel("dB", screen.getSkin(), "labelDb")).a(2);
		a_();
		this.slider = new ParameterSlider(volume, new DecibelMapping(), true, null, screen.getSkin());
		e(canvas).b(tick.r() + 5 + labelFont.a.a("-60").a).m().c().h(5f);
		e(slider).k().c().j(5f);
		a_();
		e(new com.badlogic.gdx.f.a.a.e(screen.getSkin().a("volume_sonore"))).a(92.0f).i().a(2);
		a(new com.badlogic.gdx.f.a.g() {
			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				com.badlogic.gdx.math.j bounds = new com.badlogic.gdx.math.j(0, 0, DecibelPopup.this.k(), DecibelPopup.this.l());
				// Every press was claimed, so the release arrives here even when it falls outside
				// the rectangle from 0,0 to k() by l(), and that case closes the popup.
				if(bounds.a(x, y) == false) {
					screen.closeDialog(DecibelPopup.this);
				}
			}
		});
		
		d(H());
		e(screen.getStage().k() - 20f);
		c(10f);
	}

	public void resetSlider() {
		slider.syncFromParameter();
	}
	
	public void positionBelow(b_2 other) {
		com.badlogic.gdx.math.k pos = other.b(new com.badlogic.gdx.math.k(0, 0));
		b(pos.d - k() - 10f);
	}
	
	@Override
	public b_2 a(float x, float y, boolean touchable) {
		// Falling back to the popup itself when the inherited lookup returns null sends otherwise
		// unhandled presses to the listener above.
		b_2 target = super.a(x, y, touchable);
		return (target != null) ? target : this;
	}

	private class DecibelMapping implements InvertibleMapping {
		@Override
		public double map(double x) {
			// map(x) = 10^((60x - 40) / 20), so x = 0 gives 0.01 (-40 dB), x = 2/3 gives 1 (0 dB)
			// and x = 1 gives 10 (+20 dB). inverse undoes it, so inverse(1) = 2/3.
			return Math.pow(10, (x * 60 - 40) / 20);
		}

		@Override
		public double inverse(double x) {
			return ((20 * Math.log10(x)) + 40) / 60;
		}
	}
}
