/*
 * Names a signal endpoint on a node and marks it as input or output; links join two of these.
 */
package com.ixrania.androsynth.d.a;

public class Pin {

	private Node owner;
	private String name;
	/**
	 * Set at construction; Link reads it to decide which side of the link a pin belongs on.
	 */
	private boolean input;

	/**
	 * A pin is an abstract signal endpoint, used for inter-element connection definition
	 */
	public Pin(Node owner, final String name, final boolean input) {
		this.owner = owner;
		this.name = name;
		this.input = input;
	}

	public Node getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public boolean isInput() {
		return input;
	}

	public boolean isOutput() {
		return ! input;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equals use only name and owner, so an input and an output with the same name on
		// one node count as the same pin.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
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
		final Pin other = (Pin) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (owner == null) {
			if (other.owner != null) {
				return false;
			}
		} else if (!owner.equals(other.owner)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Example: an input pin named 'freq' on node N prints as N(input 'freq').
		return owner + "(" + ((input) ? "input" : "output") + " '" + name + "')";
	}
}
