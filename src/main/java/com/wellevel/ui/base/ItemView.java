/*
 * Component whose subclasses add views through a ContextListener and show the item for a given
 * Point.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session.ContextListener;

public abstract class ItemView extends Component {

	public abstract void addView(ContextListener l);

	public abstract void showItem(Point p);
}
