/*
 * Container storing an Integer size fixed at construction and read under the container's lock.
 */
package com.wellevel.client.gui.toolkit.containers;

public abstract class SizedContainer extends CompositeContainer
{
	private Integer size;
	
	
	
	public SizedContainer(Integer size)
	{
		super();
		
		this.size = size;
	}
	
	public synchronized Integer getSize()
	{
		return size;
	}
}
