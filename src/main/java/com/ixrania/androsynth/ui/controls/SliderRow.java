/*
 * Lays out a labelled ParameterSlider together with a ValueLabel that the slider updates as it
 * moves; the two constructors differ only in taking the caption as Keys or as a String. Vertical
 * rows stack the label, the value and the slider. Horizontal rows put the label and the value on
 * one line above a strip of eleven tick marks and the slider.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.androsynth.d.InvertibleMapping;
import com.ixrania.androsynth.d.Mapping;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.messages.Unit;
import com.ixrania.common.state.Volume;
import com.ixrania.common.ui.dialog.LocalizedLabel;

public class SliderRow extends l {

	private ParameterSlider slider;
	
	/**
	 * Set only by the horizontal layout, whose tick strip draws it.
	 */
	private n tickRegion;
	
	public SliderRow(Volume parameter, InvertibleMapping paramMapping, Mapping displayMapping, Keys label, Unit unit, boolean vertical, com.badlogic.gdx.f.a.a.j skin) {
		ValueLabel valueLabel = new ValueLabel(skin, "mediumLabel", displayMapping, unit);
		slider = new ParameterSlider(parameter, paramMapping, vertical, valueLabel, skin);
		layoutRow(new LocalizedLabel(skin, "mediumLabel", label), valueLabel, vertical, skin);
	}
	
	public SliderRow(Volume parameter, InvertibleMapping paramMapping, Mapping displayMapping, String label, Unit unit, boolean vertical, com.badlogic.gdx.f.a.a.j skin) {
		ValueLabel valueLabel = new ValueLabel(skin, "mediumLabel", displayMapping, unit);
		slider = new ParameterSlider(parameter, paramMapping, vertical, valueLabel, skin);
		layoutRow(new LocalizedLabel(label, skin, "mediumLabel"), valueLabel, vertical, skin);
	}
	
	private void layoutRow(LocalizedLabel label, ValueLabel valueLabel, boolean vertical, com.badlogic.gdx.f.a.a.j skin) {
		label.a("sliderLabel");
		
		if(vertical) {
			layoutVertical(label, valueLabel);
		} else {
			layoutHorizontal(label, valueLabel, skin);
		}
	}

	private void layoutHorizontal(LocalizedLabel label, ValueLabel valueLabel, com.badlogic.gdx.f.a.a.j skin) {
		tickRegion = skin.a("slider_horizontal_tick");
		
		e(label).h(10f).h().d();
		e(valueLabel).j(10f).j();
		a_();
		e(new p() {
			@Override
			public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
				super.a(batch, parentAlpha);
				
				float x = i();
				float y = j();
				float w = k();
				
				float sliderLeft = slider.D().a.a();
				float sliderRight = slider.D().a.b();
				float sliderKnobW = slider.D().c.e();
				
				// Ticks span the track inset at each side by the slider measurement plus half the
				// knob width, so ticks 0 and 1 meet the knob centre at the ends of its travel.
				float trackStart = sliderLeft + sliderKnobW / 2f;
				float trackEnd = w - (sliderKnobW / 2f + sliderRight);
				float tickW = tickRegion.r() * 1.5f;
				float tickH = tickRegion.s() * 1.5f;
				
				// Steps from 1.0 down to 0.0 by 0.1, and the tolerance keeps the last tick despite
				// rounding in the repeated subtraction. Ticks mark slider position, not the
				// displayed value: 0.5 sits midway between trackStart and trackEnd.
				for(double tick = 1; tick > -0.001; tick -= 0.1) {
					float tickX = (float) (trackStart + (trackEnd - trackStart) * tick);
					// Each tick is drawn at 1.5 times the region size and centred on tickX.
					batch.a(tickRegion, tickX + x - tickW / 2f, y, tickW, tickH);
				}
			}
		}).c(tickRegion.s()).a(2).l().c().i(5f);
		a_();
		e(slider).a(2).k().c();
		a_();
	}

	private void layoutVertical(LocalizedLabel label, ValueLabel valueLabel) {
		e(label).h(10f).h().d();
		a_();
		e(valueLabel).j(10f).j();
		a_();
		e(slider).a(2).k().c();
		a_();
	}
}
