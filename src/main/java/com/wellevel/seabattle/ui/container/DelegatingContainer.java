/*
 * Wraps a TableGrid built with the given span and passes every container call straight to it, so
 * layout and threading follow the grid. The root view and state it reports are the grid's table,
 * and the bridge is only ticked here, not kept.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.view.View;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.PaddedContainer;
import com.wellevel.chat.render.Session.Color;

public class DelegatingContainer extends PaddedContainer {
	private TableGrid delegate;
	
	@Override
	public Object getState() {
		return getRoot();
	}
	
	public DelegatingContainer(PlatformBridge b, Context c, Integer span) {
		super(span);
		b.tick();
		// The grid gets the same span that was passed to the parent class, plus a true flag.
		delegate = new TableGrid(b, c, span, true);
	}

	@Override
	protected void onComponentAdded(Component component) {
		delegate.onComponentAdded(component);
	}

	@Override
	protected void onComponentAddedWithData(Component component, Object data) {
		delegate.onComponentAddedWithData(component, data);
	}

	@Override
	protected void onClear() {
		delegate.onClear();
	}

	@Override
	public void setColor(Color color) {
		delegate.setColor(color);
	}

	public View getRoot() {
		return delegate.getTable();
	}

	@Override
	public void setEnabled(Boolean enable) {
		delegate.setEnabled(enable);
	}
	
	@Override
	public void setSelected(Boolean selected) {
		delegate.setSelected(selected);
	}

	@Override
	public void refresh() {
		delegate.refresh();
	}

	@Override
	public void requestFocus() {
		delegate.requestFocus();
	}
	
}
