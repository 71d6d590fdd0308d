/*
 * Base for screens that share a header above subclass content: a main-menu button, two message
 * lines, a stereo level meter with clip LEDs, a volume popup button and a play/pause toggle.
 * initialize creates the mixer that subclasses feed through playSound, and buildLayout wires the
 * volume popup and an EnvelopeFollower to it, so initMixer must run first. m_ restores the saved
 * volume and installs the mixer as the engine's source, and d saves the volume and pauses the
 * engine. Play state is not stored: setPlaying and isPlaying query the engine each time.
 */
package com.ixrania.androsynth.ui;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.envelope.EnvelopeFollower;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.controls.DecibelPopup;
import com.ixrania.androsynth.ui.controls.VuMeter;
import com.ixrania.androsynth.ui.menu.MainMenuScreen;
import com.ixrania.common.StateBundle;
import com.ixrania.common.math.AudioController;
import com.ixrania.common.math.AudioException;
import com.ixrania.common.math.AudioStream;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.state.Gain;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.TruncatedLabel;

public abstract class NavigationScreen extends BaseScreen {

	/**
	 * Its pressed state is read from the engine on every query, so it follows pauses made
	 * elsewhere; a click flips it through setPlaying.
	 */
	private class PlayToggleButton extends CheckableButton implements ClickCallback
	{
		public PlayToggleButton(String caption) {
			super(caption, UiStyles.createButtonStyle(getSkin(), "button_play", null, "button_pause"));
			onClick(this);
		}

		@Override
		public boolean isDown() {
			return isPlaying();
		}

		@Override
		public void invoke() {
			setPlaying(!isPlaying());
		}
	}
	
	/**
	 * Two rows, L and R, each with a VuMeter reading channel 0 or 1 from the follower and a clip
	 * LED; every a(delta) also passes delta to levels.decay.
	 */
	private class LevelMeter extends l
	{
		private EnvelopeFollower levels;
		private n onLed, offLed;
		
		public LevelMeter(EnvelopeFollower levels) {
			this.levels = levels;
			
			VuMeter left = new VuMeter(getSkin()) {
				@Override
				protected float level() {
					return (float)LevelMeter.this.levels.getLevel(0);
				}
			};
			VuMeter right = new VuMeter(getSkin()) {
				@Override
				protected float level() {
					return (float)LevelMeter.this.levels.getLevel(1);
				}
			};
			
			left.setActive(true);
			right.setActive(true);
			
			onLed = getSkin().a("led_red_on");
			offLed = getSkin().a("led_red_off");
			
			e(new LocalizedLabel("L", getSkin(), "smallLabel")).j(5);
			e(left).l().c();
			e(createLed(0)).a(25f);
			a_();
			e(new LocalizedLabel("R", getSkin(), "smallLabel")).j(5);
			e(right).l().c();
			e(createLed(1)).a(25f);
		}

		// Clip indicator for one channel
		private p createLed(final int channel) {
			// Picks its drawable on each draw from isClipped(channel), so the LED keeps no state
			// of its own.
			return new p() {
				@Override
				public void a(com.badlogic.gdx.graphics.g2d.a batch, float alpha) {
					super.a(batch, alpha);
					batch.a(levels.isClipped(channel) ? onLed : offLed, i(), j(), k(), l());
				}
			};
		}
		
		@Override
		public void a(float delta) {
			super.a(delta);
			levels.decay(delta);
		}
	}
	
	private CheckableButton playButton;
	private DialogBase volumeButton;
	private DecibelPopup volumeControl;
	
	/**
	 * Two message lines; showMessage indexes them, so its line must be 0 or 1.
	 */
	private TruncatedLabel[] labels;
	private AudioStream mixer;
	private d titleBackground;
	
	public NavigationScreen(SynthGame game, j skin) {
		super(game, skin);
	}
	
	@Override
	protected void initialize() {
		initMixer();
	}
	
	protected void initMixer() {
		// Starts at unit gain; buildLayout reads this mixer, so it must exist before the layout is
		// built.
		mixer = new AudioStream(new Gain(1));
	}
	
	@Override
	protected final com.badlogic.gdx.f.a.b_2 buildLayout() {
		DialogBase navigationButton = UiStyles.createCaptionedButton("buttonNavigation", getSkin(), "button_navigation");
		navigationButton.onClick(new ClickCallback() {
			@Override
			public void invoke() {
				openMainMenu();
			}
		});
		
		titleBackground = getSkin().b("title_background");
		
		l textPanel = new l();
		labels = new TruncatedLabel[2];
		for (int i = 0; i < labels.length; ++i)
		{
			labels[i] = new TruncatedLabel("", getSkin(), "mediumLabel");
			labels[i].a(1, 1);
			
			textPanel.e(labels[i]).l().c();
			textPanel.a_();
		}
		
		// The popup edits the mixer's volume directly, and the follower is registered on the mixer
		// so the meters are fed from it.
		volumeControl = new DecibelPopup(this, mixer.getVolume());
		EnvelopeFollower envelope = new EnvelopeFollower();
		mixer.addListener(envelope);
		LevelMeter levels = new LevelMeter(envelope);
		
		playButton = new PlayToggleButton("buttonPlay");
		
		volumeButton = UiStyles.createCaptionedButton("buttonVolume", getSkin(), "volume_sonore");
		volumeButton.onClick(new ClickCallback() {
			
			@Override
			public void invoke() {
				showVolumeDialog();
			}
		});
		
		l header = new l();
		header.a(new k(titleBackground));
		header.e(navigationButton).a(100, 64).j(10);
		header.e(textPanel).k().c();
		header.e(levels).b(200).c(64);
		header.e(volumeButton).a(100, 64).j(5);
		header.e(playButton).a(100, 64).j(1);
		
		com.badlogic.gdx.f.a.b_2 content = buildContent();
		
		l layout = new l();
		layout.g(true);
		
		layout.a_();
		layout.e(header).d().f();
		layout.a_();
		layout.e(content).k().c();

		return layout;
	}
	
	@Override
	public void m_() {
		restoreVolumeAndPlay();
	}
	
	/**
	 * The saved volume is applied only when the key exists; a failure to install the mixer as the
	 * engine's source is shown as an error rather than thrown.
	 */
	public void restoreVolumeAndPlay() {
		super.m_();
		
		StateBundle state = game.getState();
		if (state.has("globalVolume"))
			mixer.getVolume().setValue(state.getDouble("globalVolume"));
		try {
			((SynthContext)getPlatform()).getEngine().setSource(mixer);
		} catch (AudioException e) {
			showException(Keys.ERROR_PLAYING_SOUND, e);
		}
	}
	
	@Override
	public void d() {
		saveVolumeAndStop();
	}
	
	/**
	 * The key matches the one restoreVolumeAndPlay reads back.
	 */
	public void saveVolumeAndStop() {
		// Saves the volume for the next show and pauses the engine before leaving.
		game.getState().put("globalVolume", mixer.getVolume().getValue());
		((SynthContext)getPlatform()).getEngine().setPaused(true);
		super.d();
	}

	protected void setPlaying(boolean playing)
	{
		AudioController engine = ((SynthContext)getPlatform()).getEngine();
		// Does nothing unless the engine has a source. If it is stopped, only playing=true acts, by
		// resetting and then unpausing. If it is playing, paused becomes the opposite of playing.
		if (engine.hasSource())
		{
			// Engine failures are shown with ERROR_PLAYING_SOUND and do not propagate.
			try {
				if (!engine.isPlaying())
				{
					if (playing)
					{
						engine.reset();
						engine.setPaused(false);
					}
				}
				else
					engine.setPaused(!playing);
			} catch (AudioException e) {
				showException(Keys.ERROR_PLAYING_SOUND, e);
			}
		}
	}
	
	protected boolean isPlaying()
	{
		AudioController engine = ((SynthContext)getPlatform()).getEngine();
		// True only when the engine has a source, is playing and is not paused.
		return engine.hasSource() && engine.isPlaying() && !engine.isPaused();
	}
	
	public float getAvailableHeight()
	{
		// 64 matches the header cells' height in buildLayout; d() and c() of the title background
		// are subtracted as well.
		return stage.k() - 64 - titleBackground.d()- titleBackground.c();
	}
	
	protected void showMessage(int line, Keys key, Object... args)
	{
		labels[line].setFormattedText(key, args);
	}
	
	protected void playSound(SampleSource sample)
	{
		// A mono sample while the mixer is stereo, or a different sample rate, counts as a format
		// change.
		boolean formatChanged = sample.getChannels() != mixer.getChannels() || sample.getSampleRate() != mixer.getSampleRate();
		
		AudioController engine = ((SynthContext)getPlatform()).getEngine();
		// Same format, or nothing playing: flush if needed and swap the source in place.
		if (!formatChanged || !engine.isPlaying())
		{
			if (engine.isPlaying())
				engine.flush();
			mixer.setSource(sample);
		}
		else
		{
			// During playback with a changed format, the engine is stopped and waited on before
			// the swap, then given the mixer again and reset; when nothing is playing, the source
			// is swapped without re-attaching, even if the format differs.
			engine.stopAndWait();
			mixer.setSource(sample);
			try {
				engine.setSource(mixer);
				engine.reset();
			} catch (AudioException e) {
				showException(Keys.ERROR_PLAYING_SOUND, e);
			}
		}
	}
	
	/**
	 * Called from buildLayout after the header widgets exist.
	 */
	protected abstract com.badlogic.gdx.f.a.b_2 buildContent();

	public AudioStream getMixer() {
		return mixer;
	}
	
	private void openMainMenu()
	{
		game.setScreen(MainMenuScreen.class);
	}
	
	private void showVolumeDialog()
	{
		// Positions the popup under its button and resets the slider each time before showing it.
		volumeControl.positionBelow(volumeButton);
		volumeControl.resetSlider();
		showDialog(volumeControl);
	}
}
