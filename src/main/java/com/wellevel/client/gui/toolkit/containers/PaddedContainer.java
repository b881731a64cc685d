/*
 * Sized container whose size argument is passed in as a margin.
 */
package com.wellevel.client.gui.toolkit.containers;

public abstract class PaddedContainer extends SizedContainer
{

	public PaddedContainer(Integer margin)
	{
		super(margin);
	}
}
