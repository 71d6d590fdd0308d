/*
 * A slider on 0..1 in steps of 0.0001 that drives a Volume through an InvertibleMapping. Moving it
 * stores mapping.map(position) in the Volume, and syncFromParameter sets the position from
 * mapping.inverse of the Volume's value. After each stored change, and once at construction, the
 * optional ValueLabel receives the raw Volume value.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.b.o;
import com.ixrania.androsynth.d.InvertibleMapping;
import com.ixrania.common.state.Volume;

public class ParameterSlider extends com.badlogic.gdx.f.a.a.k {
	
	protected ValueLabel listener;
	
	private boolean vertical;
	
	private InvertibleMapping mapping;
	
	private Volume parameter;

	public ParameterSlider(Volume parameter, InvertibleMapping mapping, boolean vertical, ValueLabel listener, com.badlogic.gdx.f.a.a.j skin) {
		super(0, 1, 0.0001f, vertical, createStyle(vertical, skin));
		this.vertical= vertical;
		a("slider");
		
		this.parameter = parameter;
		this.mapping = mapping;
		this.listener = listener;
		
		syncFromParameter();
		notifyListener();
		a(new ParameterSliderListener());
	}
	
	public void syncFromParameter() {
		i((float) mapping.inverse(parameter.getValue()));
	}
	
	/**
	 * listener may be null; DecibelPopup builds its slider with no listener.
	 */
	private void notifyListener() {
		if(listener != null)
			listener.onValue(parameter.getValue());
	}

	private static com.badlogic.gdx.f.a.a.k.a createStyle(boolean vertical, com.badlogic.gdx.f.a.a.j skin) {
		com.badlogic.gdx.f.a.a.k.a style = new com.badlogic.gdx.f.a.a.k.a();
		com.badlogic.gdx.graphics.g2d.d background = skin.b("slider_background");
		
		if(vertical) {
			background.c(0);
			background.d(0);
		} else {
			background.a(0);
			background.b(0);
		}
		
		style.a = new com.badlogic.gdx.f.a.b.k(background);
		
		if(vertical) {
			style.e = new com.badlogic.gdx.f.a.b.k(skin.b("slider_before_vert"));
		} else {
			style.e = new com.badlogic.gdx.f.a.b.k(skin.b("slider_before"));
		}
		
		style.c = new o(skin.a("slider_knob"));
		return style;
	}
	
	private class ParameterSliderListener implements com.badlogic.gdx.f.a.d {

		@Override
		public boolean a_(com.badlogic.gdx.f.a.c event) {
			if(event instanceof com.badlogic.gdx.f.a.b.d.a) {
				// With DecibelMapping, a position of 0.5 stores 10^(-0.5) ≈ 0.316.
				parameter.setValue(mapping.map(y()));
				notifyListener();
			}

			// Every event reaching this listener, not only the change type above, is passed to
			// event.d() and reported as handled.
			event.d();
			return true;
		}
	}
}
