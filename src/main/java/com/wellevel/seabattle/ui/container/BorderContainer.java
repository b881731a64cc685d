/*
 * Builds a border layout out of nested LinearLayouts and puts each child view into one region
 * chosen by an Alignment. In a vertical container the root stacks a top bar, a weighted center row
 * and a bottom bar. In a horizontal one the center row holds a left bar, the center area and a
 * right bar side by side. Every region starts with one hidden placeholder at index 0, and clearing
 * removes only what comes after it. Changes to the views are posted through the bridge's runLater
 * instead of being made on the calling thread.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.Orientation;

public class BorderContainer extends AlignedContainer {
	private PlatformBridge host;
	private LinearLayout root;
	private LinearLayout topBar;
	private LinearLayout bottomBar;
	private LinearLayout leftBar;
	private LinearLayout rightBar;
	/**
	 * Only the bars for the constructor's orientation are created and the others stay null. A
	 * vertical container has parents for TOP, BOTTOM and CENTER, and a horizontal one for LEFT,
	 * RIGHT and CENTER.
	 */
	private LinearLayout centerArea;
	
	@Override
	public Object getState() {
		return getRoot();
	}
	
	public BorderContainer(PlatformBridge b, Context c, Orientation orient) {
		super(orient);
		b.tick();
		host = b;
		root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		// The center row below has weight 1, so the top and bottom bars, with weight 0 and wrapped
		// height, keep only the height of their content.
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		if (orient == Orientation.VERTICAL) {
			topBar = new LinearLayout(c);
			topBar.setOrientation(LinearLayout.HORIZONTAL);
			topBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F));
			root.addView(topBar);

			// This hidden placeholder sits at index 0; onClear removes children from index 1 on,
			// so it is never removed.
			View view = new View(c);
			view.setVisibility(View.GONE);
			topBar.addView(view);
		}
		
		// center-horizontal pane
		LinearLayout center = new LinearLayout(c);
		center.setOrientation(LinearLayout.HORIZONTAL);
		center.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
		root.addView(center);
		
		if (orient == Orientation.VERTICAL) {
			bottomBar = new LinearLayout(c);
			bottomBar.setOrientation(LinearLayout.HORIZONTAL);
			bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F));
			root.addView(bottomBar);
			
			View view = new View(c);
			view.setVisibility(View.GONE);
			bottomBar.addView(view);
		}
		
		if (orient == Orientation.HORIZONTAL) {
			leftBar = new LinearLayout(c);
			leftBar.setOrientation(LinearLayout.VERTICAL);
			leftBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.0F));
			center.addView(leftBar);
			
			View view = new View(c);
			view.setVisibility(View.GONE);
			leftBar.addView(view);
			
		}

		// With weight 1 the center area takes whatever width the weight-0, wrap-content side bars
		// leave in the row.
		centerArea = new LinearLayout(c);
		centerArea.setOrientation(LinearLayout.VERTICAL);
		centerArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
		center.addView(centerArea);

		View view = new View(c);
		view.setVisibility(View.GONE);
		centerArea.addView(view);

		if (orient == Orientation.HORIZONTAL) {
			rightBar = new LinearLayout(c);
			rightBar.setOrientation(LinearLayout.VERTICAL);
			rightBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.0F));
			center.addView(rightBar);
			
			View sp = new View(c);
			sp.setVisibility(View.GONE);
			rightBar.addView(sp);
		}
	}

	public View getRoot() {
		return root;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		host.runLater(new Runnable() { public void run() {
			root.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}

	public void addViewAt(final View view, final Object position) {
		host.runLater(new Runnable() { public void run() {
			LinearLayout parent = null;
			// BOTTOM and CENTER children get fill-parent params with weight 1 in place of their
			// own, while TOP, LEFT and RIGHT children keep theirs. The position must be an
			// Alignment or the cast throws.
			switch ((Alignment)position) {
			case TOP:
				parent = topBar;
				break;
			case BOTTOM:
				parent = bottomBar;
				view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
				break;
			case LEFT:
				parent = leftBar;
				break;
			case RIGHT:
				parent = rightBar;
				break;
			case CENTER:
				parent = centerArea;
				view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
				break;
			default:
				break;
			}
			parent.addView(view);
		}});
	}
	
	@Override
	public void onComponentAdded(Component component) {
		// Components here need a position: adding one without it prints an error and ends the
		// process, so callers use the data variant with an Alignment.
		System.err.println("BorderContainer doAddComponent() without position");
		System.exit(1);
	}
	
	@Override
	public void onComponentAddedWithData(final Component c, final Object position) {
		host.runLater(new Runnable() { public void run() {
			// The component's state is taken as its View. addViewAt posts again, so the view is
			// attached two runLater hops after this call.
			View view = (View)c.getState();
			addViewAt(view, position);
		}});
	}

	@Override
	public void onClear() {
		// Each loop removes at index 1 until one child is left, keeping the placeholder. getView()
		// gives the constructor's orientation, which decides which pair of bars exists.
		host.runLater(new Runnable() { public void run() {
			while (centerArea.getChildCount() > 1) centerArea.removeViewAt(1);
			if (getView() == Orientation.VERTICAL) {
				while (topBar.getChildCount() > 1) topBar.removeViewAt(1);
				while (bottomBar.getChildCount() > 1) bottomBar.removeViewAt(1);
			} else {
				while (leftBar.getChildCount() > 1) leftBar.removeViewAt(1);
				while (rightBar.getChildCount() > 1) rightBar.removeViewAt(1);
			}
		}});
	}

	@Override
	public void refresh() {
		// postInvalidate may be called from any thread, so this is not routed through runLater.
		root.postInvalidate();
	}
	
	@Override
	public void setSelected(Boolean selected) {
		root.setEnabled(selected);
	}

	@Override
	public void requestFocus() {
		host.runLater(new Runnable() { public void run() {
			root.requestFocus();
		}});
	}
	
	@Override
	public void setColor(final Color color) {
		host.runLater(new Runnable() { public void run() {
			root.setBackgroundColor(host.translateColor(color));
		}});
	}
}
