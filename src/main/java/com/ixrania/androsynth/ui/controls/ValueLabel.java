/*
 * Shows a value as text: onValue runs it through the Mapping and formats the result with the Unit.
 * The label stays empty until the first value arrives.
 */
package com.ixrania.androsynth.ui.controls;

import com.ixrania.androsynth.d.Mapping;
import com.ixrania.androsynth.messages.Unit;
import com.ixrania.androsynth.ui.graph.editor.InputMapping;

public class ValueLabel extends com.badlogic.gdx.f.a.a.f implements DoubleSink {
	
	private Mapping conversion;
	
	private Unit unit;

	public ValueLabel(com.badlogic.gdx.f.a.a.j skin, String style, InputMapping mapping) {
		// Takes the conversion and the unit from the InputMapping.
		this(skin, style, mapping.getConversion(), mapping.getUnit());
	}
	
	public ValueLabel(com.badlogic.gdx.f.a.a.j skin, String style, Mapping conversion, Unit unit) {
		super("", skin, style);
		this.conversion = conversion;
		this.unit = unit;
	}

	@Override
	public void onValue(double value) {
		a((CharSequence) format(value));
	}

	protected String format(double value) {
		return unit.formatValue(conversion.map(value));
	}
}
