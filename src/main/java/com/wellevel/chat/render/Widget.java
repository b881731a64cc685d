/*
 * Abstract showable element that records an owning Control, a name, a container and one listener
 * in protected fields for subclasses; show and hide are left to the platform.
 */
package com.wellevel.chat.render;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

public abstract class Widget
{
	public interface WidgetListener
	{
		void onWidgetEvent(Widget widget);
	}
	
	
	
	protected Control owner;
	protected String name;
	protected CompositeContainer container;
	protected WidgetListener listener;
	
	
	
	public Widget()
	{
		super();
		
		listener = null;
	}
	
	public void setOwner(Control owner)
	{
		this.owner = owner;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public CompositeContainer getContainer()
	{
		return container;
	}
	
	public void setContainer(CompositeContainer container)
	{
		this.container = container;
	}
	
	public void setListener(WidgetListener listener)
	{
		this.listener = listener;
	}
	
	public abstract void show();
	public abstract void hide();
}
