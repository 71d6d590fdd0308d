/*
 * Edits an integer from 1 to 999 with minus and plus buttons and an input that accepts only the
 * characters 0 to 9. Every change, whether typed or stepped, sets currentValue and calls each
 * IntChangeListener. Holding a button repeats its step, driven by the per-frame a(delta), which
 * ticks both hold listeners.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.a.n;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.OffsetDialog;

import java.util.ArrayList;
import java.util.List;

public class IntStepper extends l {
	private List holdListeners = new ArrayList();

	private n input;
	
	private int minValue = 1;
	private int maxValue = 999;
	/**
	 * Starts one below the minimum; the constructor's final setValue(minValue) sets 1, writes it
	 * to the input and notifies the listeners.
	 */
	private int currentValue = minValue - 1;

	private IntChangeListener[] valueListeners;
	
	public IntStepper(com.badlogic.gdx.f.a.a.j skin, IntChangeListener... listeners) {
		this.valueListeners = listeners;
		
		OffsetDialog plus = new OffsetDialog("valuePlus", Keys.BUTTON_PLUS, skin, "veryLargeBoldLabel");
		final OffsetDialog minus = new OffsetDialog("valueMinus", Keys.BUTTON_MINUS, skin, "veryLargeBoldLabel");
		
		HoldRepeatListener inc = new HoldRepeatListener(new ClickCallback() {
			@Override
			public void invoke() {
				increment();
			}
		});
		
		HoldRepeatListener dec = new HoldRepeatListener(new ClickCallback() {
			@Override
			public void invoke() {
				decrement();
			}
		});
		
		holdListeners.add(inc);
		holdListeners.add(dec);
		plus.a(inc);
		minus.a(dec);
		
		input = new n("000", skin);	
		input.b(0.9f,  0.8f,  0.0f,  1.0f);
		
		input.a(new n.e() {
			@Override
			public boolean a(n t, char c) {
				return c >= '0' && c <= '9';
			}
		});
		
		input.c(4);
		
		input.a(new com.badlogic.gdx.f.a.g() {
			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, char character) {
				int value = 0;
				try {
					if(input.G().isEmpty() == false)
						value = Integer.valueOf(input.G().trim());
					
					// An empty input parses as 0 and is forced up to 1. Out-of-range input is
					// clamped and written back, while in-range input leaves the typed text as it
					// is.
					if(value < minValue)
						applyValue(minValue, true);
					else if(value > maxValue)
						applyValue(maxValue, true);
					else
						applyValue(value, false);
				} catch(NumberFormatException e) {
					// Unparseable text restores the last accepted value into the input.
					setValue(currentValue);
				}
				
				return true;
			}
		});
		
		e(minus).a(92f).h();
		e(input).f(20f);
		e(plus).a(92f).j();
		
		setValue(minValue);
	}
	
	public void setValue(int value) {
		applyValue(value, true);
	}
	
	private void applyValue(int newValue, boolean force) {
		currentValue = newValue;
		if(force)
			input.b(String.valueOf(currentValue));
		
		for(IntChangeListener item : valueListeners)
			item.onChange(currentValue);
	}
	
	@Override
	public void a(float delta) {
		super.a(delta);
		
		for(HoldRepeatListener listener : (List<HoldRepeatListener>) holdListeners)
			listener.tick(delta);
	}
	
	private void increment() {
		// The step is clamped, so holding plus at 999 keeps reapplying 999 and notifying the
		// listeners on every repeat.
		setValue(Math.min(currentValue + 1, maxValue));
	}
	
	private void decrement() {
		setValue(Math.max(currentValue - 1, minValue));
	}
	
	private class HoldRepeatListener extends com.badlogic.gdx.f.a.g {
		
		private boolean pressed;
		private double holdTime;
		private float repeatAccel;
		private ClickCallback callback;
		
	
		public HoldRepeatListener(ClickCallback callback) {
			this.callback = callback;
		}

		@Override
		public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer,
				int button) {
			boolean claimed = true;
			// Only pointer 0 starts a hold; presses from other pointers are not claimed.
			if(pointer == 0) {
				pressed = true;
				holdTime = 0;
			} else {
				claimed = false;
			}
			
			return claimed;
		}
		
		@Override
		public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer,
				int button) {
			if(pointer == 0) {
				pressed = false;
			}
		}
		
		/**
		 * The first tick of a press fires once at once. Nothing repeats for the first half second,
		 * then repeatAccel grows by 10 per second, and after 2 s by 50 per second. At most one
		 * step fires per tick, so at 60 ticks per second the fast rate adds about 0.83 per tick
		 * and fires on roughly five ticks out of six.
		 */
		public void tick(double time) {
			if(pressed) {
				if(holdTime == 0) {
					callback.invoke();
					repeatAccel = 0;
				} else if(holdTime > 2) {
					repeatAccel += 50.0 * time;
				} else if(holdTime > 0.5) {
					repeatAccel += 10.0 * time;
				}
				
				if(repeatAccel > 1) {
					callback.invoke();
					repeatAccel -= 1;
				}
				
				holdTime += time;
			}
		}
	}
	
	public static interface IntChangeListener {
		void onChange(int value);
	}
}
