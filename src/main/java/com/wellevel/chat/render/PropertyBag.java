/*
 * Serializable string-keyed map of arbitrary values backed by a Hashtable, used for extra data on
 * controls, menu items and sessions.
 */
package com.wellevel.chat.render;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class PropertyBag implements Serializable
{
	private Map<String, Object> properties;
	
	
	
	public PropertyBag()
	{
		super();
		
		this.properties = new Hashtable<String, Object>();
	}
	
	// A null value removes the property
	public void put(String name, Object value)
	{
		if (value == null)
			this.properties.remove(name);
		else
			this.properties.put(name, value);
	}
	
	/**
	 * Returns null for names never set or since removed.
	 */
	public Object get(String name)
	{
		return this.properties.get(name);
	}
}
