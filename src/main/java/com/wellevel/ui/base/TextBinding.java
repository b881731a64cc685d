/*
 * Stores the text given at construction; applyText doesn't see it until bindText is called.
 */
package com.wellevel.ui.base;

public abstract class TextBinding extends Component {

	protected String text;

	public TextBinding(final String text) {
		this.text = text;
	}

	public void bindText() {
		applyText(text);
	}

	public abstract void applyText(String text);
}
