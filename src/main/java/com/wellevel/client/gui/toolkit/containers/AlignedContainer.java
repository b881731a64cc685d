/*
 * Container carrying an Orientation fixed at construction and returned by getView, plus an
 * Alignment enum of edge and center positions.
 */
package com.wellevel.client.gui.toolkit.containers;

import com.wellevel.chat.render.Session.Orientation;

// Aligns either left/center/right, or top/center/bottom
public abstract class AlignedContainer extends CompositeContainer
{
	public enum Alignment
	{
		TOP,
		BOTTOM,
		LEFT,
		RIGHT,
		CENTER
	}
	
	
	private Orientation view;
	
	
	
	public AlignedContainer(Orientation view)
	{
		super();
		
		this.view = view;
	}
	
	public Orientation getView()
	{
		return view;
	}
}
