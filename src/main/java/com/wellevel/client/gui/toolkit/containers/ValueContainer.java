/*
 * Container with an Integer value that subclasses store and report.
 */
package com.wellevel.client.gui.toolkit.containers;

public abstract class ValueContainer extends CompositeContainer
{
	public abstract void setValue(Integer percent);
	public abstract Integer getValue();
}
