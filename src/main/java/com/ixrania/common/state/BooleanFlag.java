package com.ixrania.common.state;

/**
 * A plain boolean state, initially false.
 */
public class BooleanFlag implements BooleanState {

	private boolean value;

	@Override
	public boolean get() {
		return value;
	}

	@Override
	public void set(boolean value) {
		this.value = value;
	}
}
