// Stand-in for libGDX (not the real library): shrunk ButtonGroup: at most one of its buttons is checked, and once
// one is, one stays checked.
package com.badlogic.gdx.f.a.a;

import java.util.ArrayList;
import java.util.List;

public class b {
	private final List<a> buttons = new ArrayList<a>();
	private final List<a> checkedButtons = new ArrayList<a>();
	private int minCheckCount = 1;

	/** add; the first button added is checked */
	public void a(a... buttons) {
		for (a button : buttons) {
			boolean shouldCheck = button.C() || this.buttons.size() < minCheckCount;
			button.group = null;
			button.d(false);
			button.group = this;
			this.buttons.add(button);
			button.d(shouldCheck);
		}
	}

	/** getChecked: the checked button, or null */
	public a a() {
		return checkedButtons.isEmpty() ? null : checkedButtons.get(0);
	}

	/** Whether the button may change to the state; checking one unchecks the one checked before. */
	boolean canCheck(a button, boolean checked) {
		if (!checked) {
			if (checkedButtons.size() <= minCheckCount) return false;
			checkedButtons.remove(button);
			return true;
		}
		if (!checkedButtons.isEmpty()) {
			a last = checkedButtons.get(checkedButtons.size() - 1);
			int oldMinCheckCount = minCheckCount;
			minCheckCount = 0;
			last.d(false);
			minCheckCount = oldMinCheckCount;
		}
		checkedButtons.add(button);
		return true;
	}
}
