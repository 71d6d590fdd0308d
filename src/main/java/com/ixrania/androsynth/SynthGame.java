package com.ixrania.androsynth;

import com.ixrania.androsynth.migration.SampleMigration;
import com.ixrania.androsynth.ui.menu.MainMenuScreen;
import com.ixrania.common.ScreenGame;
import com.ixrania.common.log.Logger;
import com.ixrania.common.text.LocalizedStrings;

/**
 * The synth game: loads the app's messages and the skin, then opens the last screen or the main
 * menu.
 */
public class SynthGame extends ScreenGame {

	private static final Logger LOG = Logger.forTag(SynthGame.class.getName());

	/**
	 * The demo flag, set by the demo start before the game is built.
	 */
	public static boolean enabled;

	/**
	 * The context of the game last built.
	 */
	public static SynthContext currentContext;

	public SynthGame(SynthContext context) {
		super(context);
		currentContext = context;
	}

	@Override
	public void a() {
		super.a();
		LocalizedStrings.load("/messages/androsynth-%s.txt");
		// The skin is both a loader the game waits for and the skin handed to every screen.
		SkinLoader skin = new SkinLoader();
		addLoader(skin);
		setSkin(skin);
	}

	@Override
	protected void onLoaded() {
		LOG.info("Skin loaded");
		SampleMigration.migrate(getContext());
	}

	@Override
	protected Class getDefaultScreenClass() {
		return MainMenuScreen.class;
	}
}
