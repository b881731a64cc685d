/*
 * Component whose subclasses add items through a ContextListener, label an item identified by a
 * Point, and select an item by a handle string; this class keeps no state.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session.ContextListener;

public abstract class ItemComponent extends Component {

	public ItemComponent() {
		super();
	}

	public abstract void addItem(ContextListener l);

	public abstract void setItemLabel(Point p, String text);

	public abstract void selectItem(String handle);
}
