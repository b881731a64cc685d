/*
 * Shows one of two panes beside a vertical button bar and flips between them with an image button.
 * The root row holds the button bar at index 0 and one pane at index 1: the primary pane at first,
 * the secondary pane after the first click. Each click swaps the pane, changes the button image
 * and reports the new side to the listener set with setListener. Pane contents are replaced
 * through the bridge's runLater.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.client.gui.toolkit.containers.SplitLayout;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;

public class ToggleContainer extends SplitLayout {
	private PlatformBridge host;
	private LinearLayout primaryPane;
	private LinearLayout secondaryPane;
	private LinearLayout root;
	private LinearLayout buttonBar;
	private ImageButton toggleButton;
	/**
	 * Gets this container and the newly shown side on every toggle. It must be set before the
	 * first click, because onClick calls it every time.
	 */
	private Session.ItemListener callback;
	/**
	 * This image is shown on the button while the secondary pane is visible, and expandedImage
	 * while the primary one is.
	 */
	private Bitmap collapsedImage;
	private Bitmap expandedImage;
	
	@Override
	public Object getState() {
		return getRoot();
	}
	
	public ToggleContainer(PlatformBridge b, Context c) {
		b.tick();
		host = b;

		root = new LinearLayout(c);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		buttonBar = new LinearLayout(c);
		buttonBar.setOrientation(LinearLayout.VERTICAL);
		buttonBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));

		View view = new View(c);
		view.setVisibility(View.GONE);
		// Hidden placeholder kept first in the button bar; the toggle button follows it and
		// placeTab appends after.
		buttonBar.addView(view);
		
		root.addView(buttonBar);

		toggleButton = new ImageButton(c, null, android.R.attr.buttonStyleSmall);
		toggleButton.setId(42);
		toggleButton.setSoundEffectsEnabled(false);
		toggleButton.setPadding(toggleButton.getPaddingLeft() + 2, toggleButton.getPaddingTop(), toggleButton.getPaddingRight() + 2, toggleButton.getPaddingBottom());
		toggleButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		toggleButton.setOnClickListener(new View.OnClickListener() {
			// This is the side of the pane now shown, starting at LEFT for the primary pane. It
			// lives in the listener, so setting new pane contents does not reset it.
			private Session.Side side = Session.Side.LEFT;
			public void onClick(View v) {
				// Index 1 always holds the visible pane, since the button bar sits at index 0.
				root.removeViewAt(1);
				LinearLayout pane = null;
				// Trace: side starts at LEFT, so the first click shows the secondary pane with
				// collapsedImage and reports RIGHT. The second click brings back the primary pane
				// with expandedImage and reports LEFT.
				switch (side) {
				case LEFT:
					toggleButton.setImageBitmap(collapsedImage);
					pane = secondaryPane;
					side = Session.Side.RIGHT;
					break;
				case RIGHT:
					toggleButton.setImageBitmap(expandedImage);
					pane = primaryPane;
					side = Session.Side.LEFT;
				default:
					break;
				}
				
				root.addView(pane);
				callback.onItemClicked(ToggleContainer.this, side);
			}
		});
		buttonBar.addView(toggleButton);

		primaryPane = new LinearLayout(c);
		primaryPane.setOrientation(LinearLayout.VERTICAL);
		primaryPane.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		primaryPane.addView(new View(c));

		// These params replace the ones set above; weight 1 lets the pane take all the width left
		// beside the button bar.
		primaryPane.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
		
		root.addView(primaryPane);
		
		// The secondary pane is built here but only joins the root when a click first shows it.
		secondaryPane = new LinearLayout(c);
		secondaryPane.setOrientation(LinearLayout.VERTICAL);
		secondaryPane.setBackgroundColor(android.graphics.Color.BLACK);
		secondaryPane.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		secondaryPane.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
		secondaryPane.addView(new View(c));
	}

	@Override
	public void setCorners(Point selected, Point deselected) {
		// Both points' values must be Bitmaps. The button starts with the deselected image,
		// matching the primary pane shown first.
		collapsedImage = (Bitmap)selected.getValue();
		expandedImage = (Bitmap)deselected.getValue();
		host.runLater(new Runnable() { public void run() {
			toggleButton.setImageBitmap(expandedImage);
		}});
	}
	
	@Override
	protected void onLeftChanged(final Component component) {
		host.runLater(new Runnable() { public void run() {
			// The pane keeps only the latest component: earlier content, including the plain View
			// added in the constructor, is removed first.
			primaryPane.removeAllViews();
			primaryPane.addView((View)component.getState());
		}});
	}

	@Override
	protected void onRightChanged(final Component component) {
		host.runLater(new Runnable() { public void run() {
			secondaryPane.removeAllViews();
			secondaryPane.addView((View)component.getState());
		}});
	}

	@Override
	public void placeTab(ItemView i) {
		// Unlike the pane updates, this runs on the calling thread and not through runLater.
		buttonBar.addView((View)i.getState());
	}

	public View getRoot() {
		return root;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		host.runLater(new Runnable() { public void run() {
			root.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}});
	}

	@Override
	public void refresh() {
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

	@Override
	public void setListener(Session.ItemListener cb) {
		callback = cb;
	}
}
