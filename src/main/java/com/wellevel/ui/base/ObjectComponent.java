/*
 * Selection component over arbitrary objects, in which Option pairs a value with a display label.
 * Subclasses add options, select an object and report the selected one, clear the choices, and
 * register a ChangeListener.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Session.ChangeListener;

public abstract class ObjectComponent extends Component {

	/**
	 * Equality and hashing use only the value, so two options with the same value and different
	 * labels are equal, while toString returns the label for display.
	 */
	public static class Option {

		private Object value;
		private String label;

		public Option(final Object value, final String label) {
			this.value = value;
			this.label = label;
		}

		public Object getValue() {
			return value;
		}

		@Override
		public String toString() {
			return label;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A null value hashes to 31 and any other value to 31 plus its own hash, which matches
			// equals, where two null values also count as equal.
			result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// The exact class comparison makes an instance of a subclass unequal to a plain Option
			// even when both hold the same value.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Option other = (Option) obj;
			if (this.value == null) {
				if (other.value != null) {
					return false;
				}
			} else if (!this.value.equals(other.value)) {
				return false;
			}
			return true;
		}

	}

	public abstract void selectObject(Object o);

	public abstract Object getSelectedObject();

	public abstract void addOption(Object value, String label);

	public abstract void addObjectListener(ChangeListener l);

	public abstract void clear();
}
