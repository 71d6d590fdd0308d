package com.ixrania.androsynth.ui.graph.editor;

import com.ixrania.androsynth.d.InvertibleMapping;
import com.ixrania.androsynth.d.LinearRange;
import com.ixrania.androsynth.d.LogRange;
import com.ixrania.androsynth.messages.Unit;

/**
 * Each constant carries a unit and a 0..1 conversion. All three currently pass false, so every
 * conversion is a LinearRange.
 */
public enum InputMapping {
	IDENTITY(Unit.NONE, 0, 1, false),
	TIME(Unit.S, 0, 1, false),
	FREQUENCY(Unit.HZ, 0, 1, false);

	private Unit unit;
	private InvertibleMapping conversion;

	private InputMapping(Unit unit, double min, double max, boolean logMapping) {
		this.unit = unit;
		if(logMapping)
			this.conversion = new LogRange(min, max);
		else
			this.conversion = new LinearRange(min, max);
	}

	public Unit getUnit() {
		return unit;
	}

	public InvertibleMapping getConversion() {
		return conversion;
	}

}
