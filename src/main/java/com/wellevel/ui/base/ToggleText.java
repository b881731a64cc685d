/*
 * Component that stores a toggle label and forwards it to applyToggleText, with an abstract
 * checked state and change listener.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Session.ChangeListener;

public abstract class ToggleText extends Component {

	/**
	 * Set only by setToggleText and has no getter, so subclasses track the displayed text
	 * themselves.
	 */
	private String text;

	public ToggleText() {
		super();
	}

	public void setToggleText(final String text) {
		this.text = text;
		applyToggleText(text);
	}

    public abstract void addToggleListener(ChangeListener l);

	public abstract Boolean isChecked();

	public abstract void setChecked(Boolean checked);

	protected abstract void applyToggleText(String text);
}
