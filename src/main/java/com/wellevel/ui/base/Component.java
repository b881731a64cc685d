/*
 * Base for every component here, with a name that defaults to the empty string, a lazily built
 * PropertyBag model, and abstract hooks for enabled, selected, state, refresh and focus.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.PropertyBag;

public abstract class Component {

	private String name = "";
	private PropertyBag model = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public PropertyBag getModel() {
		// The bag is created on the first call and reused afterwards, so all callers share one bag
		// per component.
		if (model == null) {
			model = new PropertyBag();
		}
		return model;
	}

	public abstract void setEnabled(Boolean enabled);

	public abstract void setSelected(Boolean selected);

	public abstract Object getState();

	public abstract void refresh();

	public abstract void requestFocus();
}
