/*
 * Holds a titled list of menu items in insertion order, which a subclass renders into a target
 * component through populate.
 */
package com.wellevel.chat.render;

import com.wellevel.ui.base.Component;

import java.util.Iterator;
import java.util.Vector;

public abstract class Menu
{
	private String title;
	
	private Vector<MenuItem> items;
	
	
	
	public Menu()
	{
		super();
		
		this.items = new Vector<MenuItem>();
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public Iterator<MenuItem> getItems()
	{
		return this.items.iterator();
	}
	
	public void addItem(MenuItem item)
	{
		this.items.add(item);
	}
	
	// 2 when any item has sub-items, 1 otherwise
	public Integer computeLevel()
	{
		// Stops at the first item with sub-items; only direct sub-items are counted, never deeper
		// levels.
		for (MenuItem item:items)
		{
			if (item.countSubItems() > 0)
				return 2;
		}
		
		return 1;
	}
	
	
	public abstract void populate(Component target);
}
