/*
 * Changes the song tempo either through minus and plus buttons that repeat while held or by typing
 * digits into a field. Both paths end in applyTempo, which sets the tempo on the screen and then
 * calls onTrackerChanged. The button listeners only record press state; the dialog's a(delta)
 * passes each frame's delta to every listener's tick, which does the stepping, so repeats depend
 * on that per-frame call.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.OffsetDialog;
import com.ixrania.common.ui.dialog2.BaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TempoDialog extends BaseDialog {
	private TrackerScreen screen;
	private n tempoField;
	/**
	 * A RepeatClickListener missing from this list never receives tick, so its button would never
	 * fire.
	 */
	private List repeatListeners = new ArrayList();
	
	public TempoDialog(TrackerScreen parent) {
		super(parent, true, false, false, Keys.SONG_SETTINGS);
		this.screen = parent;
		OffsetDialog plusButton = new OffsetDialog("tempoPlus", Keys.BUTTON_PLUS, parent.getSkin(), "veryLargeBoldLabel");
		OffsetDialog minusButton = new OffsetDialog("tempoMinus", Keys.BUTTON_MINUS, parent.getSkin(), "veryLargeBoldLabel");
		RepeatClickListener plusClick = new RepeatClickListener(new ClickCallback() {
			public void invoke() {
				increaseTempo();
			}
		});
		
		RepeatClickListener minusClick =  new RepeatClickListener(new ClickCallback() {
			public void invoke() {
				decreaseTempo();
			}
		});

		repeatListeners.add(plusClick);
		repeatListeners.add(minusClick);
		plusButton.a(plusClick);
		minusButton.a(minusClick);

		tempoField = new n("000", parent.getSkin());
		tempoField.a("tempo");
		tempoField.b(0.9f, 0.8f, 0.0f, 1.0f);
		// Only the characters 0 to 9 pass this filter, so the Integer.valueOf call below only ever
		// parses digits.
		tempoField.a(new n.e() {
			public boolean a(n textField, char key) {
				return (key >= '0' && key <= '9');
			}
		});
		tempoField.c(4);
		tempoField.a(new g() {
			@Override
			public boolean a(f event, char key) {
				// Each time this handler runs it re-reads the whole field; empty text or 0 falls
				// back to 120, and text 095 gives 95.
				int value = 120;
				if (!tempoField.G().isEmpty()) {
					int readValue = Integer.valueOf(tempoField.G().trim());
					if (readValue != 0)
						value = readValue;
				}
				applyTempo(value);
				return false;
			}
		});

		l table = new l();
		table.e(new LocalizedLabel(parent.getSkin(), "largeLabel", Keys.TRACKER_TEMPO)).i(10.0f).a(3).h();
		table.a_();
		table.e(minusButton).a(92.0f).h();
		table.e(tempoField).f(20.0f);
		table.e(plusButton).a(92.0f).j();

		// Replaces the initial 000 text with the screen's current tempo before layout.
		refreshTempoField();		
		buildLayout(table);
		resizeToPreferred();
	}
	
	@Override
	public void a(float delta) {
		super.a(delta);
		for (Iterator itr = repeatListeners.iterator(); itr.hasNext(); )
			((RepeatClickListener) itr.next()).tick(delta);
	}
	
	private void increaseTempo() {
		// Capped at 9999 so the tempo stays within four digits; decreaseTempo floors at 1.
		int newTempo = Math.min(screen.getTempo() + 1, 9999);
		applyTempo(newTempo);
		// Only the button path rewrites the field; the typed path leaves the user's text as
		// entered.
		refreshTempoField();
	}
	
	private void decreaseTempo() {
		int newTempo = Math.max(screen.getTempo() - 1, 1);
		applyTempo(newTempo);
		refreshTempoField();
	}

	private void applyTempo(int value) {
		screen.setTempo(value);		
		screen.onTrackerChanged();
	}
	
	private void refreshTempoField() {
		tempoField.b(String.valueOf(screen.getTempo()));
	}
	
	private class RepeatClickListener extends g {

		/**
		 * heldTime sums tick deltas since the press; accumulator collects fractional repeats until
		 * one is due.
		 */
		private double heldTime;
		private ClickCallback action;
		private float accumulator;
		private boolean pressed;
		
		public RepeatClickListener(ClickCallback action) {
			this.action = action;
		}
		
		@Override
		public boolean a(f event, float x, float y, int pointer, int button) {
			boolean handled = true;
			// Only pointer 0 starts a hold; other pointers are reported unhandled, and release
			// ignores them too.
			if (pointer == 0) {
				pressed = true;
				heldTime = 0;
			} else
				handled = false;
			return handled;
		}

		@Override
		public void b(f event, float x, float y, int pointer, int button) {
			if (pointer == 0)
				pressed = false;
		}

		public void tick(double delta) {
			if (pressed) {
				// The first tick after a press fires once and clears the accumulator. Past 0.5 of
				// held time repeats accrue at 10 per unit of delta, past 2.0 at 50, and each time
				// the accumulator exceeds 1 a single step fires. Example: delta 1/60 past 2.0 adds
				// 0.833 per tick, about 50 steps per 60 ticks.
				if (heldTime == 0) {
					action.invoke();
					accumulator = 0;
				} else if (heldTime > 2.0f)
					accumulator += 50.0 * delta;
				else if (heldTime > 0.5f) 
					accumulator += 10.0f * delta;
				if (accumulator > 1.0f) {
					action.invoke();
					accumulator -= 1.0f;
				}
				heldTime += delta;
			}
		}
	}
}
