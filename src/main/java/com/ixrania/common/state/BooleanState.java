package com.ixrania.common.state;

/**
 * A boolean value that can be read and set, so several holders can share one state.
 */
public interface BooleanState {

	/**
	 * @return the value.
	 */
	public boolean get();

	/**
	 * @param value the value to set.
	 */
	public void set(boolean value);
}
