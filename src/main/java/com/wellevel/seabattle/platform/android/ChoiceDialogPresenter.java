/*
 * Presents a Menu as an Android Dialog of buttons. When computeLevel is 1, the items become one
 * scrollable column. Otherwise each top-level item becomes a tab in a TabHost, listing that item's
 * sub-items. Both paths build their buttons in buildButtons, which always appends a Cancel button.
 * Any button click dismisses the dialog, after running the item's action when one is set.
 */
package com.wellevel.seabattle.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;

import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.Component;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.MenuItem;
import com.wellevel.chat.render.Session;
import com.wellevel.seabattle.R;

import java.util.Iterator;
import java.util.Vector;

public class ChoiceDialogPresenter extends Menu {
	private Activity activity;
	/**
	 * Width in pixels given to every tab indicator.
	 */
	private static final Integer tabWidth = 150;
	
	public ChoiceDialogPresenter(Session session, Activity activity) {
		session.tick();
		this.activity = activity;
	}


	/**
	 * Makes one button per remaining item, with the item's bitmap as its left icon. The bounds are
	 * set from the bitmap size because setCompoundDrawables needs them. An item without an action
	 * gets no listener, so tapping it neither acts nor closes the dialog.
	 */
	private Vector<View> buildButtons(final Component component, final Dialog dialog, Iterator<MenuItem> items) {
		Vector<View> buttons = new Vector<View>();
		while (items.hasNext()) {
			final MenuItem item = items.next();
			Button b = new Button(activity);
			b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Bitmap theBitmap = (Bitmap) item.getValue().getValue();
			Drawable icon = new BitmapDrawable(theBitmap);
			icon.setBounds(0, 0, theBitmap.getWidth(), theBitmap.getHeight());
			b.setCompoundDrawables(icon, null, null, null);
			// The leading space keeps the text off the icon.
			b.setText(" " + item.getText());
			b.setEnabled(item.isEnabled());
			b.setSoundEffectsEnabled(false);
			if (item.getAction() != null)
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The action runs before dismiss, so it sees the dialog still open.
						item.getAction().onAction(component,item);
						dialog.dismiss();
					}			
				});
			buttons.add(b);
		}
		
		Button cancel = new Button(activity);
		cancel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cancel.setText(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
		cancel.setSoundEffectsEnabled(false);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}			
		});
		buttons.add(cancel);
		return buttons;
	}
	
	private void showAsDialog(Component component) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle(getTitle());

		LinearLayout tabContent = new LinearLayout(activity);
		tabContent.setOrientation(LinearLayout.VERTICAL);
		tabContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tabContent.setPadding(20, 20, 20, 20);
		for (View view : buildButtons(component,dialog,getItems())) {
			tabContent.addView(view);
		}
		
		ScrollView dialogContent = new ScrollView(activity);
		dialogContent.addView(tabContent);
		
		dialog.setContentView(dialogContent);
		dialog.setOwnerActivity(activity);
		dialog.show();		
	}

	private void showAsTabs(final Component component) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.keymorph_tab);
		dialog.setTitle(getTitle());
		
		// The keymorph_tab layout must contain a TabHost with id android.R.id.tabhost. setup()
		// must run before tabs are added when the TabHost is not owned by a TabActivity.
		TabHost tabs = (TabHost) dialog.findViewById(android.R.id.tabhost);
		tabs.setup();

		tabs.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tabs.setPadding(20, 20, 20, 20);

		Iterator<MenuItem> items = getItems();
		while (items.hasNext()) {
			final MenuItem item = items.next();
			TabHost.TabSpec spec = tabs.newTabSpec(item.getName());
			spec.setIndicator(item.getText());
			// Tab content is built lazily by the factory, from that item's sub-items, each list
			// ending in its own Cancel.
			spec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					LinearLayout tabContent = new LinearLayout(activity);
					tabContent.setOrientation(LinearLayout.VERTICAL);
					tabContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					for (View view : buildButtons(component,dialog,item.getSubItems())) {
						tabContent.addView(view);
					}
					
					ScrollView tContent = new ScrollView(activity);
					tContent.addView(tabContent);
					return tContent;
				}
			});
			tabs.addTab(spec);
			// The tab just added is the TabWidget's last child. Its height is halved with integer
			// division (for example 65 becomes 32) and its width forced to tabWidth.
			tabs.getTabWidget().getChildAt(tabs.getTabWidget().getChildCount() - 1).getLayoutParams().height /= 2;
			tabs.getTabWidget().getChildAt(tabs.getTabWidget().getChildCount() - 1).getLayoutParams().width = tabWidth;
		}
		dialog.setContentView(tabs);
		dialog.setOwnerActivity(activity);
		dialog.show();
	}
	
	@Override
	public void populate(Component component) {
		// A level of exactly 1 takes the single-column dialog; any other value takes the tabbed
		// form.
		if (computeLevel().equals(1))
			showAsDialog(component);
		else
			showAsTabs(component);
	}
}
