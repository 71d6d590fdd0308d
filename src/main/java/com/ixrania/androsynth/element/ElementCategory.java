/*
 * Lists the groups that elements fall into, each tied to the message key used to show its name.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.messages.Keys;

public enum ElementCategory {

	GENERATOR(Keys.ELEMENT_CATEGORY_GENERATOR), OPERATOR(
			Keys.ELEMENT_CATEGORY_OPERATOR), FILTER(
			Keys.ELEMENT_CATEGORY_FILTER), EFFECT(
			Keys.ELEMENT_CATEGORY_EFFECT), SPECIAL(
			Keys.ELEMENT_CATEGORY_SPECIAL);

	private Keys nameKey;

	private ElementCategory(Keys nameKey) {
		this.nameKey = nameKey;
	}

	public Keys getNameKey() {
		return nameKey;
	}

}
