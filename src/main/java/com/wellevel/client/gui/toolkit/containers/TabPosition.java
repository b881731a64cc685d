/*
 * Holds a tab name and a Point, both fixed at construction, for use as the position argument of
 * TabContainer.addComponentWithData.
 */
package com.wellevel.client.gui.toolkit.containers;

import com.wellevel.chat.render.Point;

public class TabPosition
{
	private String name;
	private Point component;
	
	
	
	public TabPosition(String name, Point component)
	{
		super();
		
		this.name = name;
		this.component = component;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Point getComponent()
	{
		return component;
	}
}
