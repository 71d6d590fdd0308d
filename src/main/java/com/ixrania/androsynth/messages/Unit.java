/*
 * Display units, each holding a suffix label that toString returns and that formatValue appends,
 * with no space, to an SI-formatted number.
 */
package com.ixrania.androsynth.messages;

import com.ixrania.common.util.Units;

public enum Unit {
	NONE(""),
	HZ("Hz"),
	S("s"),
	DB("dB"),
	PERCENT ("%");
	
	private String label;
	
	private Unit(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public String formatValue(double displayValue) {
		return Units.formatSi(displayValue) + label;
	}
}
