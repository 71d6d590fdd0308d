/*
 * Defines each kind of synth element as an enum constant. Each constant carries its display
 * message key, the names of its input pins in pin order, and the names of its parameters. A name's
 * position in the input array is its pin index, which getInputPinIndex finds. ElementGraph uses
 * SPECIAL_INPUT to recognize graph inputs, and GraphNative.createElement takes a definition to
 * build the native element.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.messages.Keys;

public enum ElementDefinition {

	GENE_SINUS(Keys.ELEMENT_GENERATOR_SINUS, new String[] { "frequency" },
			new String[0]), GENE_COSINUS(Keys.ELEMENT_GENERATOR_COSINUS,
			new String[] { "frequency" }, new String[0]), GENE_TRIANGLE(
			Keys.ELEMENT_GENERATOR_TRIANGLE, new String[] { "frequency" },
			new String[0]), GENE_SAWTOOTH(Keys.ELEMENT_GENERATOR_SAWTOOTH,
			new String[] { "frequency" }, new String[0]), GENE_SQUARE(
			Keys.ELEMENT_GENERATOR_SQUARE, new String[] { "frequency" },
			new String[0]), GENE_VCO(Keys.ELEMENT_GENERATOR_VCO, new String[] {
			"frequency", "dutycycle", "waveform" }, new String[0]),

	/**
	 * The attenuator is the only operator whose factor is a parameter rather than an input pin.
	 */
	OPERATOR_MULTIPLIER(Keys.ELEMENT_OPERATOR_MULTIPLIER, new String[] {
			"input", "operand" }, new String[0]), OPERATOR_ADD(
			Keys.ELEMENT_OPERATOR_ADD, new String[] { "input", "operand" },
			new String[0]), OPERATOR_SUB(Keys.ELEMENT_OPERATOR_SUB,
			new String[] { "input", "operand" }, new String[0]), OPERATOR_DELAY(
			Keys.ELEMENT_OPERATOR_DELAY, new String[] { "input", "delay" },
			new String[0]), OPERATOR_ATTENUATOR(
			Keys.ELEMENT_OPERATOR_ATTENUATOR, new String[] { "input" },
			new String[] { "factor" }), OPERATOR_SWITCH(
			Keys.ELEMENT_OPERATOR_SWITCH, new String[] { "input+", "input-",
					"switch" }, new String[0]),

	/**
	 * SPECIAL_ZERO has no inputs or parameters, and CONTROL_SINGLE_PARAMETER has only a parameter
	 * named value. The single pin of SPECIAL_INPUT is the one ElementGraph exposes as an outer
	 * graph input.
	 */
	SPECIAL_ZERO(Keys.ELEMENT_SPECIAL_ZERO, new String[0], new String[0]), SPECIAL_INPUT(
			Keys.ELEMENT_SPECIAL_INPUT, new String[] { "input" }, new String[0]), CONTROL_SINGLE_PARAMETER(
			Keys.ELEMENT_SPECIAL_PARAMETER, new String[0],
			new String[] { "value" }),

	/**
	 * The five filters from lowpass to resonator share the pin order input, quality, frequency, so
	 * a given pin index means the same thing for each of them. The equalizer has one pin per band
	 * after its input.
	 */
	FILTER_LOWPASS(Keys.ELEMENT_FILTER_LOWPASS, new String[] { "input",
			"quality", "frequency" }, new String[0]), FILTER_BANDPASS(
			Keys.ELEMENT_FILTER_BANDPASS, new String[] { "input", "quality",
					"frequency" }, new String[0]), FILTER_HIGHPASS(
			Keys.ELEMENT_FILTER_HIGHPASS, new String[] { "input", "quality",
					"frequency" }, new String[0]), FILTER_NOTCH(
			Keys.ELEMENT_FILTER_NOTCH, new String[] { "input", "quality",
					"frequency" }, new String[0]), FILTER_RESONATOR(
			Keys.ELEMENT_FILTER_RESONATOR, new String[] { "input", "quality",
					"frequency" }, new String[0]), FILTER_EQUALIZER(
			Keys.ELEMENT_FILTER_EQUALIZER, new String[] { "input", "band1",
					"band2", "band3", "band4", "band5", "band6", "band7" },
			new String[0]), FILTER_ENVELOPE(Keys.ELEMENT_FILTER_ENVELOPE,
			new String[] { "input", "gate" }, new String[0]), FILTER_COMPRESSOR(
			Keys.ELEMENT_FILTER_COMPRESSOR, new String[] { "input", "strength" },
			new String[0]),

	/**
	 * BLOCK_SOURCE carries a null name key, so callers of getNameKey have to handle null for it.
	 */
	EFFECT_TUNER(Keys.ELEMENT_EFFECT_TUNER, new String[] { "input" }, new String[0]), BLOCK_SOURCE(
			null, new String[0], new String[0]);

	private Keys nameKey;
	private String[] inputNames;
	private String[] paramNames;

	private ElementDefinition(Keys nameKey, String[] inputNames,
			String[] paramNames) {
		this.nameKey = nameKey;
		this.inputNames = inputNames;
		this.paramNames = paramNames;
	}

	public Keys getNameKey() {
		return nameKey;
	}

	/**
	 * Returns the array held by the constant itself, not a copy.
	 */
	public String[] getInputNames() {
		return inputNames;
	}

	public String[] getParamNames() {
		return paramNames;
	}

	/**
	 * Linear search by exact name. For example, "frequency" on FILTER_LOWPASS gives 2. An unknown
	 * name throws instead of returning a sentinel index.
	 */
	public int getInputPinIndex(String name) {
		for (int i = 0; i < inputNames.length; i++) {
			if (inputNames[i].equals(name)) {
				return i;
			}
		}

		throw new IllegalArgumentException("No such input pin (" + name + ")");
	}
}
