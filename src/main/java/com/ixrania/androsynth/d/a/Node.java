package com.ixrania.androsynth.d.a;

import com.ixrania.androsynth.messages.Keys;

import java.util.List;

/**
 * <p>
 * A node of a graph, connected to other nodes through its pins
 * </p>
 */
public interface Node {

  Keys getKeys();
  
	/**
	 * @return a string to identify this element in a graph
	 */
	String getName();

	/**
	 * <p>
	 * Returns a collection of input signals.
	 * </p>
	 */
	List getPins();

	/**
	 * <p>
	 * Returns this element's default output pin
	 * </p>
	 * @return the default output pin
	 */
	Pin getOutput();

	/**
	 * Graph.hasParameter and getParameter search this list by parameter name.
	 */
	List getParameters();
}
