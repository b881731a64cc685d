/*
 * Two-sided container: children enter only through setLeft and setRight, while the generic add and
 * clear paths end the process.
 */
package com.wellevel.client.gui.toolkit.containers;

import com.wellevel.ui.base.Component;

public abstract class SplitContainer extends CompositeContainer
{
	private Component left;
	private Component right;
	
	
	
	public SplitContainer()
	{
		super();
		
		left = right = null;
	}
	
	/**
	 * Prints to standard error and exits the JVM with status 1, so addComponent,
	 * addComponentWithData and removeAll on a split container end the process.
	 */
	private void abort()
	{
		System.err.println("Split containers must use setLeft/Right");
		System.exit(1);
	}
	
	protected abstract void onLeftChanged(Component component);
	protected abstract void onRightChanged(Component component);
	@Override
	protected final void onComponentAdded(Component component)
	{
		abort();
	}
	
	@Override
	protected final void onComponentAddedWithData(Component component, Object position)
	{
		abort();
	}
	
	@Override
	protected final void onClear()
	{
		abort();
	}
	
	// The left side of the split container
	public void setLeft(Component component)
	{
		// Removes the previous left child from children before adding the new one, so the
		// collection holds at most one entry for this side; setRight follows the same steps.
		if (left != null)
			children.remove(left);
		
		left = component;
		children.add(component);
		onLeftChanged(component);
	}
	
	public Component getLeft()
	{
		return left;
	}
	
	public Component getRight()
	{
		return right;
	}
	
	// The right side of the split container
	public void setRight(Component component)
	{
		if (right != null)
			children.remove(right);
		
		right = component;
		children.add(component);
		onRightChanged(component);
	}
}
