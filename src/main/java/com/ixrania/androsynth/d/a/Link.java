/*
 * Joins one output pin to one input pin. The constructor sorts its two arguments by direction, so
 * callers may pass them in either order. Equality and hashing use both pins, so links between the
 * same two pins are equal.
 */
package com.ixrania.androsynth.d.a;

public class Link {

	private Pin output;

	private Pin input;

	/**
	 * Builds a new link, the order of the pins does not matter.
	 */
	public Link(final Pin pin1, Pin pin2) {
		super();
		// Two inputs or two outputs go to the exception; Link(in, out) and Link(out, in) build
		// equal links.
		if (pin1.isInput() && ! pin2.isInput()) {
			input = pin1;
			output = pin2;
		} else if (! pin1.isInput() && pin2.isInput()) {
			input = pin2;
			output = pin1;
		} else {
			throw new IllegalArgumentException("Link must be between one output and one input (was " + pin1 + " to " + pin2 + ")");
		}
	}

	public Pin getOutput() {
		return output;
	}

	public Pin getInput() {
		return input;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((output == null) ? 0 : output.hashCode());
		result = prime * result + ((input == null) ? 0 : input.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Link other = (Link) obj;
		if (output == null) {
			if (other.output != null) {
				return false;
			}
		} else if (!output.equals(other.output)) {
			return false;
		}
		if (input == null) {
			if (other.input != null) {
				return false;
			}
		} else if (!input.equals(other.input)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints as output -> input, whatever order the pins were passed in.
		return output + " -> " + input;
	}
}
