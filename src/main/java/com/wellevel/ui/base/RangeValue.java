/*
 * Keeps an Integer minimum and maximum that subclasses can read, lets setMax change the maximum
 * and forward it to applyMax, and leaves the value itself to subclasses.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Session.ChangeListener;

public abstract class RangeValue extends Component {

	protected Integer min;
	protected Integer max;

	public RangeValue() {
		// The default range is 0 to 100.
		min = 0;
		max = 100;
	}

	public abstract Integer getValue();

	public abstract void bindRange(ChangeListener l);

	/**
	 * Only the maximum has a setter, so min stays 0 unless a subclass changes it.
	 */
	public void setMax(final Integer max) {
		this.max = max;
		applyMax(max);
	}

	public abstract void setValue(final Integer value);

	protected abstract void applyMax(Integer max);
}
