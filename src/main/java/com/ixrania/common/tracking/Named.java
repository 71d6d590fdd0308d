package com.ixrania.common.tracking;

/**
 * An interface for classes with a proper name, e.g. for keeping track of game screens.
 */
public interface Named {

	
	/**
	 * @return the name
	 */
	public String getName();
	
}
