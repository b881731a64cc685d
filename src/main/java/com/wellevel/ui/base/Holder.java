/*
 * Component that shows one Point item and can be marked active, and it holds a Callback that
 * subclasses notify through onUpdate, passing themselves.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Point;

public abstract class Holder extends Component {

	public interface Callback {

		void onUpdate(Holder h);
	}

	/**
	 * Null until setCallback is called, so subclasses reading it must allow for that.
	 */
	protected Callback callback;

	public Holder() {
		super();
	}

	public abstract void setItem(Point item);

	public abstract Point getItem();

	public void setCallback(final Callback callback) {
		this.callback = callback;
	}

	public abstract void setActive(boolean state);
}
