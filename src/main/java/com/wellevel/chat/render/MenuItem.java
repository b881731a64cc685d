/*
 * Describes one menu entry: a name, display text, a Point value, an action handler called with the
 * target component, an enabled flag and an ordered list of child items that Menu.computeLevel
 * inspects.
 */
package com.wellevel.chat.render;

import com.wellevel.ui.base.Component;

import java.util.Iterator;
import java.util.Vector;

public class MenuItem
{
	public interface ActionHandler
	{
		void onAction(Component target, MenuItem menu);
	}
	
	
	private String name;
	private String text;
	private Point value;
	private Boolean enabled;
	private ActionHandler action;
	private Vector<MenuItem> subItems;
	private PropertyBag properties;
	
	
	
	public MenuItem(String name, String text, Point value, ActionHandler action)
	{
		super();
		
		this.name = name;
		this.text = text;
		this.value = value;
		// New items start enabled and with no sub-items, so countSubItems is 0 until addSubItem is
		// called.
		this.enabled = true;
		this.action = action;
		this.subItems = new Vector<MenuItem>();
		this.properties = null;
	}
	
	// Menu items can have other arbitrary data
	public PropertyBag getProperties()
	{
		// Built lazily on the first call; later calls return the same bag.
		if (this.properties == null)
			this.properties = new PropertyBag();
		
		return this.properties;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getText()
	{
		return this.text;
	}
	
	public Point getValue()
	{
		return this.value;
	}
	
	public Boolean isEnabled()
	{
		return this.enabled;
	}
	
	public void setEnabled(Boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public ActionHandler getAction()
	{
		return this.action;
	}
	
	
	public void addSubItem(MenuItem item)
	{
		this.subItems.add(item);
	}
	
	public Integer countSubItems()
	{
		return this.subItems.size();
	}
	
	public Iterator<MenuItem> getSubItems()
	{
		return this.subItems.iterator();
	}
}
