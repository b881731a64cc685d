/*
 * Builds a BorderContainer whose layout follows the device orientation at the moment it is
 * created. Portrait gives a vertical container with the right component at BOTTOM, and landscape
 * gives a horizontal one with it at RIGHT. The left component always goes to CENTER. The right one
 * is sized from the bridge's content width and height. abort rebuilds the container for the
 * current orientation and hands the same two components back to it.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.SplitPane;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.Orientation;

public class OrientationContainer extends SplitPane {
	private PlatformBridge host;
	private Context context;
	private Alignment position;
	private BorderContainer container;
	/**
	 * This amount is taken off the right component's height in portrait only.
	 */
	private Integer offset;
	
	@Override
	public Object getState() {
		return getRoot();
	}

	public OrientationContainer(PlatformBridge b, Context c, Integer ofs) {
		b.tick();
		host = b;
		context = c;
		offset = ofs;
		
		createContainer();
	}

	private void createContainer() {
		Orientation orientation = null;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = Orientation.VERTICAL;
			position = Alignment.BOTTOM;
		} else {
			orientation = Orientation.HORIZONTAL;
			position = Alignment.RIGHT;
		}

		container = new BorderContainer(host, context, orientation);
	}
	
	@Override
	protected void onLeftChanged(final Component component) {
		host.runLater(new Runnable() { public void run() {
			container.addComponentWithData(component, Alignment.CENTER);
		}});
	}
	
	@Override
	protected void onRightChanged(final Component component) {
		host.runLater(new Runnable() { public void run() {
			container.addComponentWithData(component, position);
			if (position == Alignment.BOTTOM) {
				// Portrait example: with a 480 by 800 content area and an offset of 50, the bottom
				// component gets width 480 and height 800 - 480 - 50 = 270.
				Integer width = host.getContentWidth();
				Integer height = host.getContentHeight() - host.getContentWidth() - offset;
				((View)component.getState()).getLayoutParams().width = width;
				((View)component.getState()).getLayoutParams().height = height;
			} else {
				// Landscape example: with an 800 by 480 content area, the right component gets
				// width 800 - 480 = 320 and the full height of 480.
				Integer width = host.getContentWidth() - host.getContentHeight();
				Integer height = host.getContentHeight();
				((View)component.getState()).getLayoutParams().height = height;
				((View)component.getState()).getLayoutParams().width = width;
			}
		}});
	}
	
	public void abort() {
		Component left = getLeft();
		Component right = getRight();
		// Both components are read before the old container is emptied. They are set again through
		// setLeft and setRight after createContainer has picked the new orientation and position.
		container.removeAll();
		createContainer();
		setLeft(left);
		setRight(right);
		refresh();
	}
	
	public View getRoot() {
		return container.getRoot();
	}

	@Override
	public void setEnabled(Boolean enabled) {
		container.setEnabled(enabled);
	}

	@Override
	public void setSelected(Boolean selected) {
		container.setSelected(selected);
	}

	@Override
	public void refresh() {
		container.refresh();
	}

	@Override
	public void requestFocus() {
		container.requestFocus();
	}
	
	@Override
	public void setColor(final Color color) {
		host.runLater(new Runnable() { public void run() {
			container.setColor(color);
		}});
	}
}
