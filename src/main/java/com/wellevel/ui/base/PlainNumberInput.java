/*
 * NumberInput that adds no members, so its subclasses still implement every abstract method.
 */
package com.wellevel.ui.base;

public abstract class PlainNumberInput extends NumberInput {

	public PlainNumberInput() {
		super();
	}

}
