/*
 * Holds an int value, starting at 0, that is capped at a maximum fixed at construction, and passes
 * each stored value to applyValue.
 */
package com.wellevel.ui.base;

public abstract class BoundedValue extends Component {

	private int maximum;

	private int value;

	public BoundedValue(final int maximum) {
		this.maximum = maximum;
		this.value = 0;
	}

	public int getMaximum() {
		return maximum;
	}

	public int getValue() {
		return value;
	}

	public void setValue(final int value) {
		// Only the upper bound is enforced: with maximum 10, setValue(15) stores 10, while -3 is
		// stored as is.
		this.value = Math.min(value, maximum);
		applyValue(this.value);
	}

	protected abstract void applyValue(int value);
}
