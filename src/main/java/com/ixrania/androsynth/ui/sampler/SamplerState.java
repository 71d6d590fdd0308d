package com.ixrania.androsynth.ui.sampler;

import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.model.DoubleValue;
import com.ixrania.androsynth.model.Range;

import java.io.File;

// état éditable du sampler (fichier, sélections, valeur, effets)
public class SamplerState {

	public File file;
	public Range localInterval;
	public Range globalInterval;
	public Range loopSelection;
	public EffectChain effectChain;
	public DoubleValue cursor;

	/**
	 * Every field except file starts non-null, so selections, cursor and effects can be used
	 * right away. file stays null until assigned.
	 */
	public SamplerState() {
		localInterval = new Range();
		globalInterval = new Range();
		loopSelection = new Range();
		cursor = new DoubleValue();
		effectChain = new EffectChain();
	}
}
