/*
 * Names the three kinds of node: a plain element, an output element and an element graph.
 */
package com.ixrania.androsynth.element;

public enum ElementType
{
	ELEMENT,
	OUTPUT_ELEMENT,
	ELEMENT_GRAPH
}
