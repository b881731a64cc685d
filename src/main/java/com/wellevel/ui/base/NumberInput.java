/*
 * Holds an Integer value that stays null until set and passes each set value to applyValue;
 * subclasses supply the label, the text, and the click and value listeners declared here.
 */
package com.wellevel.ui.base;

public abstract class NumberInput extends Component {

	private Integer value;

	public interface ClickListener {

		void onClick(Component c);
	}

	public interface ValueListener {

		void onChanged(Component c);
	}

	public NumberInput() {
		this.value = null;
	}

	public void setValue(final Integer value) {
		// The value is stored before applyValue runs, and null is passed through without any
		// check.
		this.value = value;
		applyValue(value);
	}

	public abstract void addListener(ClickListener l);

	public abstract void setValueListener(ValueListener l);

	public abstract String getLabel();

	public abstract void setText(String label);

	protected abstract void applyValue(Integer value);
}
