package com.ixrania.common.state;

/**
 * A boolean value that can be read and set, so several holders can share one state.
 */
public interface BooleanState {

	/**
	 * @return the value.
	 */
	public boolean a();

	/**
	 * @param value the value to set.
	 */
	public void a(boolean value);
}
