/*
 * Builds the control column for one song track: a volume meter, mute, solo and delete buttons in a
 * two-column menu group, and a submenu holding effects and settings buttons. The meter level and
 * the mute and solo states are read from the track through overrides. Click behaviour is supplied
 * by the owner through the add listener methods, and the panel itself writes nothing to the track.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.b.o;
import com.ixrania.androsynth.ui.NavigationScreen;
import com.ixrania.androsynth.ui.controls.VuMeter;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.menu.MenuGroup;
import com.ixrania.common.ui.menu.SubMenu;

class VoiceControlPanel extends com.badlogic.gdx.f.a.a.l {
	private CheckableButton muteButton;
	private CheckableButton soloButton;
	private DialogBase deleteTrackButton;
	private DialogBase effectsButton;
	private DialogBase settingsButton;
	private com.ixrania.androsynth.song.Track source;

	public VoiceControlPanel(NavigationScreen screen,
			com.ixrania.androsynth.song.Track source,
			float width) {
		a("voiceControl");
		this.source = source;
		a(new o(
				screen.getSkin().a("voice_menu")
				));
		// Reads the track's volume each time level() is called, so the meter follows changes made
		// elsewhere.
		volumeMeter = new VuMeter(screen.getSkin()) {
			@Override
			protected float level() {
				return (float)VoiceControlPanel.this.source.getVolume();
			}
		};
		e(volumeMeter).a(20f, width-10f).f().f(2f);
		muteButton = new CheckableButton("mute", 
				UiStyles.createButtonStyle(screen.getSkin(), 
						"button_mute_off", null, "button_mute_on"))
		{
			// isDown is answered from the track's mute flag, so the button's checked state follows
			// the track.
			@Override
			public boolean isDown() {
				return VoiceControlPanel.this.source.isMuted();
			}
		};
		soloButton = new CheckableButton("solo", 
				UiStyles.createButtonStyle(screen.getSkin(), 
						"button_solo_off", null, "button_solo_on"))
		{
			// Likewise follows the track's solo flag.
			@Override
			public boolean isDown() {
				return VoiceControlPanel.this.source.isSolo();
			}
		};
		deleteTrackButton = new ScaledContentDialog("deleteTrack",
				screen.getSkin(), "button_trash");
		effectsButton = new ScaledContentDialog("trackEffects",
				screen.getSkin(), "ico_effect"); 
		settingsButton = new ScaledContentDialog("trackSettings",
				screen.getSkin(), "settings");
		// Two columns, each given a size of (width - 15) / 2, which is 92.5 for a width of 200.
		MenuGroup menuGroup = new MenuGroup(screen, 2, (width-10-5)/2f);
		menuGroup.addWidget(muteButton);
		menuGroup.addWidget(deleteTrackButton);
		menuGroup.addWidget(soloButton);
		
		SubMenu submenu = menuGroup.addSubMenu("trackMenu", 
				"button_menu", 80f, 80f);
		submenu
			.addWidget(effectsButton)
			.addWidget(settingsButton);
		menuGroup.setRightAligned(true);
		
		e(menuGroup).c(width-10f)
			.a(5f, 5f, 5f, 0f);
	}

	// Listeners

	private VuMeter volumeMeter;

	/**
	 * Each add method registers the callback on its button; the panel sets no click behaviour of
	 * its own.
	 */
	void addSoloListener(ClickCallback onClick) {
		soloButton.onClick(onClick);
	}
	
	void addMuteListener(ClickCallback onClick) {
		muteButton.onClick(onClick);
	}

	void addDeleteListener(ClickCallback onClick) {
		deleteTrackButton.onClick(onClick);
	}

	void addEffectsListener(ClickCallback onClick) {
		effectsButton.onClick(onClick);
	}

	void addSettingsListener(ClickCallback onClick) {
		settingsButton.onClick(onClick);
	}
}
