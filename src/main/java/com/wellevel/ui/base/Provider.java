/*
 * Component that keeps an Orientation given at construction and leaves options, selection, change
 * listeners and the provided object to subclasses.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.Orientation;

public abstract class Provider extends Component {

	/**
	 * The field is private and has no getter, so subclasses can't read it.
	 */
	private Orientation source;

	public Provider(final Orientation source) {
		this.source = source;
	}

	public abstract void addChangeListener(ChangeListener l);

	public abstract void select(Object o);

	public abstract void addOption(Object o, String label);

	public abstract Object provide();
}
