/*
 * Container whose children must be added through addComponentWithData with a TabPosition
 * describing the tab.
 */
package com.wellevel.client.gui.toolkit.containers;

import com.wellevel.ui.base.Component;
import com.wellevel.chat.render.Session.SelectionListener;

public abstract class TabContainer extends CompositeContainer
{
	public abstract void setTitle(String title);
	protected abstract void addTab(Component tab, TabPosition position);
	public abstract void setTabStyle(SelectionListener notify);
	
	@Override
	protected final void onComponentAdded(Component component)
	{
		throw new RuntimeException("position can't be null: it's the tab description");
	}
	
	@Override
	protected final void onComponentAddedWithData(Component component, Object position)
	{
		// Checks run in order: a position that is not a TabPosition, null included, throws first,
		// then a null or empty child name; only then is addTab called. Plain addComponent always
		// throws.
		if (!(position instanceof TabPosition))
			throw new RuntimeException("position must have type IKTabPosition");
		else if (component.getName() == null || component.getName().length() == 0)
			throw new RuntimeException("component must have a name");
		else
			addTab(component, (TabPosition)position);
	}
}
