package com.ixrania.androsynth.ui.sampler;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.l;
import com.ixrania.androsynth.d.DecibelRange;
import com.ixrania.androsynth.d.IdentityMapping;
import com.ixrania.androsynth.d.InvertibleMapping;
import com.ixrania.androsynth.d.LinearRange;
import com.ixrania.androsynth.d.LogRange;
import com.ixrania.androsynth.d.Mapping;
import com.ixrania.androsynth.d.OctaveToFrequency;
import com.ixrania.androsynth.d.ToDecibels;
import com.ixrania.androsynth.element.effect.Effect;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.element.effect.EffectDefinition;
import com.ixrania.androsynth.element.effect.EffectParameter;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.messages.Unit;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.ui.controls.ScrollPanel;
import com.ixrania.androsynth.ui.controls.SliderRow;
import com.ixrania.androsynth.ui.tracker.TrackerTreeAdapter;
import com.ixrania.common.state.Volume;
import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.OffsetDialog;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.dialog.tree.TreeDialog;
import com.ixrania.common.ui.dialog.tree.TreeListener;
import com.ixrania.common.ui.dialog2.BaseDialog;

import java.io.FileNotFoundException;
import java.util.Iterator;

/**
 * Edits an effect chain: lists its effects with an on/off switch, a remove button and one slider
 * per parameter, and adds built-in or stored effects from the effect library. Changes apply at
 * once. The tracker's form also shows the track volume.
 */
public class EffectsDialog extends BaseDialog {

	private EffectChain chain;
	private int sampleRate;
	private l effectList = new l();

	public EffectsDialog(BaseScreen screen, EffectChain chain, int sampleRate) {
		this(screen, chain, sampleRate, null);
	}

	/**
	 * The chain keeps the rate it was configured with.
	 */
	public EffectsDialog(BaseScreen screen, EffectChain chain, Volume volume) {
		this(screen, chain, chain.getSampleRate(), volume);
	}

	private EffectsDialog(BaseScreen screen, EffectChain chain, int sampleRate, Volume volume) {
		super(screen, false, true, false, Keys.EFFECT_SETTINGS);
		this.chain = chain;
		this.sampleRate = sampleRate;
		j skin = screen.getSkin();

		l content = new l();
		if (volume != null) {
			// The volume slider spans -40..0 dB, the 0..1 range the track's meter shows.
			content.e(new SliderRow(volume, new DecibelRange(0.01, 1), new ToDecibels(), Keys.PARAMETER_GAIN, Unit.DB, false, skin)).d().i(10f);
			content.a_();
		}
		content.e(new ScrollPanel(effectList)).k().c();
		content.a_();
		content.e(new OffsetDialog("addEffect", Keys.EFFECT_ADD, skin, "largeLabel").onClick(new ClickCallback() {
			@Override
			public void invoke() {
				openEffectPicker();
			}
		})).g(10f);

		refreshList();
		buildLayout(content);
		resize(900f, 750f);
	}

	private void refreshList() {
		effectList.d();
		for (Iterator i = chain.getEffects().iterator(); i.hasNext();) {
			addEffectRows((Effect) i.next());
		}
	}

	/**
	 * The native graph only runs the elements it was configured with, so every change to the chain
	 * is followed by a new configuration.
	 */
	private void configureChain() {
		chain.configure(chain.getChannels(), sampleRate);
	}

	private void addEffectRows(final Effect effect) {
		j skin = context.getSkin();
		CheckableButton enabledButton = new CheckableButton("effectEnabled",
				UiStyles.createButtonStyle(skin, "led_yellow_off", null, "led_yellow_on")) {
			@Override
			public boolean isDown() {
				return chain.isEnabled(effect);
			}
		};
		enabledButton.onClick(new ClickCallback() {
			@Override
			public void invoke() {
				chain.setEnabled(effect, !chain.isEnabled(effect));
				configureChain();
			}
		});

		// Built-in effects are named by their definition, stored ones by their file.
		EffectDefinition definition = EffectDefinition.findByName(effect.getURI().getPath());
		String name = definition != null ? LocalizedStrings.translate(definition.getNameKey()) : effect.getURI().getPath();

		effectList.a_();
		effectList.e(enabledButton).a(64f, 64f);
		effectList.e(new LocalizedLabel(name, skin, "largeLabel")).l().h().h(10f);
		effectList.e(new ScaledContentDialog("removeEffect", skin, "button_trash").onClick(new ClickCallback() {
			@Override
			public void invoke() {
				chain.removeEffect(effect);
				configureChain();
				refreshList();
			}
		})).a(64f, 64f);
		for (Iterator i = effect.getParameterNames().iterator(); i.hasNext();) {
			effectList.a_();
			effectList.e(createSliderRow(effect, (String) i.next(), definition)).a(3).d();
		}
	}

	/**
	 * The slider follows the parameter's own range and log flag. A parameter its definition marks
	 * as logarithmic holds octaves and shows them in Hz.
	 */
	private SliderRow createSliderRow(final Effect effect, final String name, EffectDefinition definition) {
		EffectParameter parameter = definition != null ? definition.getParameterMapping(name) : null;
		Volume value = new Volume() {
			@Override
			public double getValue() {
				return effect.getDefault(name);
			}

			@Override
			public void setValue(double value) {
				effect.setParam(name, value);
			}
		};
		double min = effect.getMin(name);
		double max = effect.getMax(name);
		InvertibleMapping sliderMapping = effect.isLog(name) ? new LogRange(min, max) : new LinearRange(min, max);
		Mapping displayMapping = parameter != null && parameter.isLog() ? new OctaveToFrequency() : new IdentityMapping();
		if (parameter == null) {
			return new SliderRow(value, sliderMapping, displayMapping, name, Unit.NONE, false, context.getSkin());
		}
		return new SliderRow(value, sliderMapping, displayMapping, parameter.getNameKey(), parameter.getUnit(), false, context.getSkin());
	}

	/**
	 * Lists the effect library, stored and built-in effects, and appends the picked one.
	 */
	private void openEffectPicker() {
		final Library library = Library.effects();
		context.showDialog(new TreeDialog(context, new TrackerTreeAdapter(library, false), false, new TreeListener() {
			@Override
			public void onSelect(Object selected) {
				try {
					chain.addEffect(Effect.load(library.toUri(((TrackerTreeAdapter.Item) selected).file)));
					configureChain();
					refreshList();
				} catch (PersistenceException | LibraryException | FileNotFoundException | IllegalArgumentException e) {
					context.showException(Keys.ERROR_LOADING_EFFECT, e);
				}
			}

			@Override
			public void onCancel() {
			}
		}, Keys.EFFECT_PICK));
	}
}
