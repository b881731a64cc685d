/*
 * Wraps one ScrollView that holds the added component's view and exposes its vertical scroll
 * offset as the container's value. Adding and clearing are posted through the bridge, while
 * scrolling goes through the view's own delayed post.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.ValueContainer;
import com.wellevel.chat.render.Session.Color;

public class ScrollContainer extends ValueContainer {
	private PlatformBridge host;
	private ScrollView scrollView;

	@Override
	public Object getState() {
		return getRoot();
	}

	public ScrollContainer(PlatformBridge b, Context c) {
		host = b;
		b.tick();
		scrollView = new ScrollView(c);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getRoot() {
		return scrollView;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		host.runLater(new Runnable() { public void run() {
			// INVISIBLE hides the scroll view but keeps its layout space.
			scrollView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}});
	}

	@Override
	public void onComponentAdded(final Component c) {
		host.runLater(new Runnable() { public void run() {
			View view = (View)c.getState();
			// A ScrollView takes only one direct child, so a second add with no clear in between
			// throws when this post runs.
			scrollView.addView(view);
		}});
	}
	
	@Override
	protected void onComponentAddedWithData(Component component, Object data) {
		onComponentAdded(component);
	}
		
	@Override
	public void onClear() {
		host.runLater(new Runnable() { public void run() {
			// Unlike the other containers no placeholder is kept here, so every child is removed.
			scrollView.removeAllViews();
		}});
	}

	@Override
	public void refresh() {
		scrollView.postInvalidate();
	}
	
	@Override
	public void setSelected(Boolean selected) {
		scrollView.setEnabled(selected);
	}

	@Override
	public void requestFocus() {
		host.runLater(new Runnable() { public void run() {
			scrollView.requestFocus();
		}});
	}
	
	@Override
	public void setColor(final Color color) {
		host.runLater(new Runnable() { public void run() {
			scrollView.setBackgroundColor(host.translateColor(color));
		}});
	}

	@Override
	public Integer getValue() {
		// This reads the live offset, so a value just passed to setValue does not show here until
		// the delayed scroll has run.
		return scrollView.getScrollY();
	}

	@Override
	public void setValue(final Integer value) {
		// The scroll is posted to the view's own queue with a 200 ms delay instead of going
		// through runLater; x stays 0.
		scrollView.postDelayed(new Runnable() { public void run() {
			scrollView.scrollTo(0, value);
		}}, 200);
	}
}
