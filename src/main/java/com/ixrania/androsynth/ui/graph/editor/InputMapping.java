package com.ixrania.androsynth.ui.graph.editor;

import com.ixrania.androsynth.d.InvertibleMapping;
import com.ixrania.androsynth.d.LinearRange;
import com.ixrania.androsynth.d.LogRange;
import com.ixrania.androsynth.messages.Unit;

/**
 * Each constant carries a unit and a conversion. FREQUENCY maps octaves to Hz (octave 0 is
 * 261.625565 Hz, each octave doubles it); the others are identities over 0..1.
 */
public enum InputMapping {
	IDENTITY(Unit.NONE, 0, 1, false),
	TIME(Unit.S, 0, 1, false),
	FREQUENCY(Unit.HZ, 261.625565, 523.25113, true);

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
