/*
 * Shows the most recently pushed library sounds as coloured buttons, at most slotCount of them;
 * clicking one makes it the screen's active sound. The first b_() call measures the width once to
 * fix slotCount and buttonWidth, then rebuild lays out the sounds listed in the shared
 * TrackerState. state is assigned from outside: push needs it set, and rebuild lays out no buttons
 * while it is null.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.a.l;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.TruncatedLabel;
import com.ixrania.common.ui.ScaledImage.ScaleMode;
import com.ixrania.common.util.Colors;

import java.util.HashMap;
import java.util.Map;

class QuickBar extends l {
	/**
	 * Replaced on the first b_() call by the number of slots that fit the measured width.
	 */
	private int slotCount = 5;
	/**
	 * Buttons keyed by LibraryUri; entries are only added or replaced, never removed here.
	 */
	private Map buttonsByFile = new HashMap();
	private TrackerScreen screen;
	private boolean measured;
	private float buttonWidth;
	TrackerState state;
	
	public QuickBar(TrackerScreen screen) {
		a("quickBar");
		this.screen = screen;
		a(new com.badlogic.gdx.f.a.b.k(screen.getSkin().b("quickbar_border")));
		j(U());
	}
	
	@Override
	public void b_() {
		if (!measured) {
			float availableWidth = l() - N().c() - N().d();
			// n buttons need n*MIN_WIDTH plus (n-1)*SPACING; example: available 400 gives 402 / 77
			// = 5 slots, each (400 - 8) / 5 = 78.4 wide.
			slotCount = (int) ((availableWidth+SPACING) / (MIN_WIDTH + SPACING));
			buttonWidth = (availableWidth - SPACING*(slotCount-1)) / slotCount;
			// Set before rebuild, so later b_() calls skip the measurement.
			measured = true;
			rebuild();
		}
		
		super.b_();
	}

	void push(final LibraryUri file) {
		if (!state.quickBarSounds.contains(file)) {
			// At capacity the first, oldest entry is dropped before the new file is added at the
			// end.
			if (state.quickBarSounds.size() == slotCount)
				state.quickBarSounds.removeFirst();
			// The hue index comes from the song's sound count, not the bar's; with 3 sounds it is
			// spacingFactor(2) = 0.25.
			float hue = spacingFactor(state.sounds.size()-1);
			float color = Colors.hsvToColor(hue, 1.0f, 1.0f, 0.8f);
			state.soundColors.put(file, color);
			state.quickBarSounds.offer(file);
			rebuild();
		}
	}
	
	void rebuild() {
		d();
		if (state != null) {
			// Walks from the newest entry to the oldest, so the latest pushed sound is laid out
			// first.
			for (int i = state.quickBarSounds.size()-1; i >= 0; --i) {
				final LibraryUri file = (LibraryUri) state.quickBarSounds.get(i);
				// Buttons are cached per file, so a file keeps its button and click callback
				// across rebuilds, until the song gives the file another colour.
				QuickBarButton button = (QuickBarButton) buttonsByFile.get(file);
				float color = screen.getSoundColor(file);
				if (button == null || button.color != color) {
					String label = screen.soundName(file);
					button = new QuickBarButton(file, label, color);
					button.onClick(new ClickCallback() {				
						public void invoke() {
							screen.setActiveSound(file);
						}
					});
					buttonsByFile.put(file, button);
				}
					
				a_();
				e(button).c(buttonWidth).a((i == 0) ? 0.0f : 1.0f, 0.0f, (i != 0) ? 0.0f : 1.0f, 0.0f).d();
			}
			a_();
			P().k();
		}
	}
	
	// Yields 0, 1/2, 1/4, 3/4, 1/8, 5/8, ... so that successive hues stay far apart
	private float spacingFactor(int steps) {
		// spc pairs steps 2k and 2k+1; n is the position of spc's highest set bit and x = 2^n,
		// giving f = (2(spc-x)+1)/(4x), with 0.5 added for odd steps; steps 5 gives spc 2, n 1, x
		// 2, f = 1/8 + 1/2 = 5/8.
		int spc = steps >> 1;
		if (steps == 0)
			return 0;
		if (spc == 0)
			return 0.5f;
		
		int n = 0;
		int t = spc;
		while ((t = t >> 1) != 0)
			++n;
		int x = 1 << n;
		float f = ((float)(spc-x)*2 + 1) / (x << 2);
		if (steps % 2 != 0)
			f += 0.5f;
		return f;
	}
	
	private static final float SPACING = 2.0f;
	private static final float MIN_WIDTH = 75.0f;
	
	private class QuickBarButton extends CheckableButton {
		private LibraryUri file;
		private TruncatedLabel label;
		private float color;

		public QuickBarButton(LibraryUri file, String text, float color) {
			super("quickbarButton", UiStyles.createScaledButtonStyle(screen.getSkin(), "button_plain", "button_plain", "button_plain", color, color, 0.0f, ScaleMode.STRETCH));
			this.file = file;
			this.color = color;
			label = new TruncatedLabel(text, screen.getSkin(), "smallLabel");
			label.setTruncateEnd(true);
			e(label).k().c().f().h(4.0f).j(4.0f);
		}
		
		@Override
		public boolean isDown() {
			// The down state follows state.activeSound rather than the button's own clicks, so
			// only the active sound's button shows as pressed.
			return file.equals(state.activeSound);
		}
	}
}
