/*
 * Lays child views out one after another in a single LinearLayout whose direction follows the
 * constructor's Orientation. Children are appended in the order added, behind a hidden placeholder
 * at index 0 that clearing keeps. View changes go through the bridge's runLater.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.ViewContainer;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.Orientation;

public class LinearContainer extends ViewContainer {
	private PlatformBridge host;
	private LinearLayout box;

	@Override
	public Object getState() {
		return getRoot();
	}

	public LinearContainer(PlatformBridge b, Context c, Orientation o) {
		super(o);
		b.tick();
		host = b;
		box = new LinearLayout(c);
		// HORIZONTAL maps to LinearLayout.HORIZONTAL and VERTICAL to LinearLayout.VERTICAL. The
		// box fills its parent's width, wraps its height and centers children vertically.
		Integer layout = null;
		switch (o) {
		case HORIZONTAL:
			layout = LinearLayout.HORIZONTAL;
			break;
		case VERTICAL:
			layout = LinearLayout.VERTICAL;
		default:
			break;
		}

		box.setOrientation(layout);
		box.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		box.setGravity(Gravity.CENTER_VERTICAL);
		
		View view = new View(c);
		view.setVisibility(View.GONE);
		box.addView(view);
	}

	public View getRoot() {
		return box;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		host.runLater(new Runnable() { public void run() {
			box.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}

	@Override
	public void onComponentAdded(final Component c) {
		host.runLater(new Runnable() { public void run() {
			View view = (View)c.getState();
			box.addView(view);
		}});
	}
	
	@Override
	protected void onComponentAddedWithData(Component component, Object data) {
		// Any data passed with a component is ignored, and it is appended like an unpositioned
		// one.
		onComponentAdded(component);
	}
		
	@Override
	public void onClear() {
		host.runLater(new Runnable() { public void run() {
			// The loop stops at one child, so the placeholder added in the constructor survives
			// every clear.
			while (box.getChildCount() > 1)
				box.removeViewAt(1);
		}});
	}

	@Override
	public void refresh() {
		box.postInvalidate();
	}
	
	@Override
	public void setSelected(Boolean selected) {
		box.setEnabled(selected);
	}

	@Override
	public void requestFocus() {
		host.runLater(new Runnable() { public void run() {
			box.requestFocus();
		}});
	}
	
	@Override
	public void setColor(final Color color) {
		host.runLater(new Runnable() { public void run() {
			box.setBackgroundColor(host.translateColor(color));
		}});
	}
}
