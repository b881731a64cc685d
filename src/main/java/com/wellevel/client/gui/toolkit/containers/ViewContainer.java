/*
 * Container that stores the Orientation given at construction in a private field.
 */
package com.wellevel.client.gui.toolkit.containers;

import com.wellevel.chat.render.Session.Orientation;

public abstract class ViewContainer extends CompositeContainer
{
	private Orientation view;
	
	
	
	public ViewContainer(Orientation view)
	{
		super();
		
		this.view = view;
	}
}
