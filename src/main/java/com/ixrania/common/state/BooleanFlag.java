package com.ixrania.common.state;

/**
 * A plain boolean state, initially false.
 */
public class BooleanFlag implements BooleanState {

	private boolean value;

	@Override
	public boolean a() {
		return value;
	}

	@Override
	public void a(boolean value) {
		this.value = value;
	}
}
