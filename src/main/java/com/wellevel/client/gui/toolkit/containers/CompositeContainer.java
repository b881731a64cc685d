/*
 * Base component holding an ordered collection of children, with synchronized add, clear and
 * recursive lookup methods; the add and clear methods update the collection first and then call
 * the subclass hook. Split and tab containers override these hooks to refuse plain additions.
 */
package com.wellevel.client.gui.toolkit.containers;

import com.wellevel.ui.base.Component;
import com.wellevel.chat.render.Session.Color;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class CompositeContainer extends Component
{
	protected Collection<Component> children;
	
	
	
	public CompositeContainer()
	{
		super();
		
		children = new Vector<Component>();
	}
	
	protected abstract void onClear();
	protected abstract void onComponentAdded(Component component);
	protected abstract void onComponentAddedWithData(Component component, Object position);
	public abstract void setColor(Color style);
	
	
	public final synchronized void addComponent(Component component)
	{
		children.add(component);
		onComponentAdded(component);
	}
	
	public final synchronized void addComponentWithData(Component component, Object position)
	{
		children.add(component);
		onComponentAddedWithData(component, position);
	}
	
	public final synchronized void removeAll()
	{
		children.clear();
		onClear();
	}
	
	// Drill down children to find a certain named component
	public final synchronized Component findComponent(String name)
	{
		Component component;
		Iterator<Component> items;
		
		for (items = children.iterator(); items.hasNext();)
		{
			component = items.next();
			
			// Each child is checked by name before its own subtree, so the search is depth-first
			// pre-order and returns the first match; the container itself is never compared.
			// Nested calls take each sub-container's own lock in turn.
			if (component.getName() != null)
				if (component.getName().equals(name))
					return component;
			
			if (component instanceof CompositeContainer)
			{
				component = ((CompositeContainer)component).findComponent(name);
				if (component != null)
					return component;
			}
		}
		
		return null;
	}
	
	public final synchronized Component findComponentByData(String name, Object data)
	{
		Component component;
		Iterator<Component> items;
		Object object;
		
		for (items = children.iterator(); items.hasNext();)
		{
			component = items.next();
			
			// A child whose model has no entry under name is skipped, so a null data value never
			// matches.
			object = component.getModel().get(name);
			if (object != null)
				if (object.equals(data))
					return component;
			
			if (component instanceof CompositeContainer)
			{
				component = ((CompositeContainer)component).findComponentByData(name, data);
				if (component != null)
					return component;
			}
		}
		
		return null;
	}
	
	public synchronized Iterator<Component> getChildren()
	{
		return children.iterator();
	}
}
