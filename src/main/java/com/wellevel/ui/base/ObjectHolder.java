/*
 * Component whose subclasses hold one object, set either alone or together with a Point item
 * through setObjectWithItem.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Point;

public abstract class ObjectHolder extends Component {

	public abstract void setObject(Object item);

	public abstract Object getObject();

	public abstract void setObjectWithItem(final Object object, Point item);
}
