package com.ixrania.androsynth.ui.sampler;

import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.model.DoubleValue;
import com.ixrania.androsynth.model.Range;

import java.io.File;

// état éditable du sampler (fichier, sélections, valeur, effets)
public class SamplerState {

	public File file;
	public Range startSelection;
	public Range endSelection;
	public Range loopSelection;
	public EffectChain effectChain;
	public DoubleValue envelope;

	/**
	 * Every field except file starts non-null, so selections, envelope and effects can be used
	 * right away. file stays null until assigned.
	 */
	public SamplerState() {
		startSelection = new Range();
		endSelection = new Range();
		loopSelection = new Range();
		envelope = new DoubleValue();
		effectChain = new EffectChain();
	}
}
