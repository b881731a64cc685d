/*
 * Base for a named session control that knows its owning Session, an optional container of
 * components and an action listener; the final setters store a value and then call the matching
 * abstract on... hook, so subclasses react to label, tooltip and container changes.
 * Session.addComponent assigns the name, activate hands the closing step to the listener through a
 * Callback, and completing that callback removes the control from the session under that name.
 */
package com.wellevel.chat.render;

import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.protocol.data.AppConstants.Callback;

public abstract class Control
{
	public interface ActionListener
	{
		void onAction(Callback callback, Boolean active);
	}
	
	
	
	protected static final Integer DEFAULT_DELAY = 500;
	
	
	private String name;
	private String label;
	private String tooltip;
	private Session session;
	
	private CompositeContainer container;
	private ActionListener listener;
	private Boolean enabled;
	private PropertyBag properties;

	
	
	public Control(Boolean active, Session session, Boolean enabled)
	{
		super();
		
		this.session = session;
		this.container = null;
		this.listener = null;
		this.enabled = enabled;
		this.properties = null;
	}
	
	// Arbitrary data attached to this control
	public PropertyBag getProperties()
	{
		// Created on first use, so every caller shares one non-null bag.
		if (this.properties == null)
			this.properties = new PropertyBag();
		
		return this.properties;
	}
	
	public String getName()
	{
		return name;
	}
	
	void setName(String name)
	{
		this.name = name;
	}
	
	public String getLabel()
	{
		return this.label;
	}
	
	public final void setLabel(String label)
	{
		this.label = label;
		onLabelChanged(label);
	}
	
	protected abstract void onLabelChanged(String label);
	
	public final void setTooltip(Point size, String text)
	{
		this.tooltip = text;
		onTooltipChanged(size, text);
	}
	
	protected abstract void onTooltipChanged(Point size, String text);
	
	protected abstract void onEnabledChanged(Boolean value);
	
	public Boolean isEnabled()
	{
		return enabled;
	}
	
	public ActionListener getListener()
	{
		return listener;
	}
	
	public void setListener(ActionListener listener)
	{
		this.listener = listener;
	}
	
	public CompositeContainer getContainer()
	{
		return container;
	}
	
	public void setContainer(CompositeContainer container)
	{
		this.container = container;
		onContainerChanged(container);
	}
	
	protected abstract void onContainerChanged(CompositeContainer container);
	
	// Runs on the GUI thread; the listener, if any, decides when the callback completes
	public final void activate(Boolean active)
	{
		final Callback callback;
		
		// Completing disables the control, runs onActivated and then drops it from the session's
		// registry by name, so the name must still match the key it was added under.
		callback = new Callback()
		{
			@Override
			public void onComplete()
			{
				onEnabledChanged(false);
				onActivated();
				session.removeComponent(getName());
			}
		};
		
		session.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				// With no listener the control closes at once; otherwise the listener gets the
				// callback and the active flag and must call onComplete itself, or the control
				// stays registered.
				if (getListener() == null)
					callback.onComplete();
				else
					getListener().onAction(callback, active);
			}
		});
	}
	
	protected abstract void onActivated();
	
	public final Component findComponent(String name)
	{
		// The container itself is matched before its descendants are searched; a container without
		// a name falls through to the depth-first search.
		if (getContainer() == null)
			return null;
		else if (getContainer().getName() != null && getContainer().getName().equals(name))
			return getContainer();
		
		return getContainer().findComponent(name);
	}
	
	public final Component findComponentByData(String name, Object data)
	{
		if (getContainer() == null)
			return null;
		else if (getContainer().getModel().get(name) != null && getContainer().getModel().get(name).equals(data))
			return getContainer();
		
		return getContainer().findComponentByData(name, data);
	}
	
	public abstract void toFront();
	
	public abstract void paint();
	
	protected abstract Boolean isProcessed();
	
	// If not yet processed, marks this control and asks the session to notify
	public void markHandled()
	{
		if (!isProcessed())
		{
			this.onEnabledChanged(true);
			this.session.notifyIfNeeded();
		}
	}
}
