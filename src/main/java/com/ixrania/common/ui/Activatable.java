package com.ixrania.common.ui;

/**
 * An activatable object that can be set active or inactive.
 */
public interface Activatable {
	
	/**
	 * @return whether the object is active.
	 */
	public boolean isActive();
	
}
