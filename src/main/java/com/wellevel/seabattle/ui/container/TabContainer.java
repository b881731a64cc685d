/*
 * Shows each added component as one tab of a TabHost inflated from a layout resource. A tab's tag
 * is the component's name, its label and icon come from the TabPosition, and its content is always
 * the component's view. A change listener maps the selected tag back to a child component and
 * reports it, but only while the ready flag is true. Each tab is added through the bridge's
 * runLater, and then the newest indicator is shrunk and its first two children are rearranged.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.wellevel.seabattle.R;
import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.TabPosition;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.SelectionListener;

public class TabContainer extends com.wellevel.client.gui.toolkit.containers.TabContainer {
	private PlatformBridge host;
	private TabHost tabHost;
	private Context context;
	/**
	 * This flag gates the tab change listener; addTab clears it on entry and sets it again before
	 * returning.
	 */
	private Boolean ready;
	
	@Override
	public Object getState() {
		return getRoot();
	}

	public TabContainer(PlatformBridge b, Context c) {
		b.tick();
		host = b;
		context = c;
		tabHost = (TabHost)((LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.keymorph_tab, null);
		tabHost.setSoundEffectsEnabled(false);
		// setup() must run on a TabHost that is not hosted by a TabActivity before any tab is
		// added.
		tabHost.setup();
		ready = true;
	}
	
	@Override
	public void setTabStyle(final SelectionListener listener) {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String title) {
				if (ready) {
					// The change passes the tab's tag, which addTab set to the component's name.
					// The first child with an equal name is reported, and no match reports
					// nothing.
					for (Component component : children) {
						if (component.getName().equals(title)) {
							listener.onSelected(component);
							break;
						}
					}
				}
			}
		});
	}
	
	@Override
	public void setTitle(final String title) {
		host.runLater(new Runnable() { public void run() {
			// The argument is matched against tab tags, which are component names, not the labels
			// shown.
			tabHost.setCurrentTabByTag(title);
		}});
	}
	
	@Override
	protected void addTab(Component component,
			TabPosition position) {
		
		ready = false;
		final String title = position.getName();
		Bitmap bitmap = (Bitmap)position
				.getComponent().getValue();
        final BitmapDrawable d = new BitmapDrawable(bitmap);
		Object obj = component.getState();
		final View view = (View)obj;
		view.setSoundEffectsEnabled(false);
		
		final TabHost.TabSpec tab = tabHost
				.newTabSpec(component.getName());
		// The label is the position's name with a leading space. The icon is the Bitmap held as
		// the value of the position's component.
		tab.setIndicator(" " + title , d);
		tab.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String arg0) {
				return view;
			}
		});
		host.runLater(new Runnable() { public void run() {
			tabHost.addTab(tab);
			
			try 
			{ 
				// This halves the height of the indicator just added, the last child of the tab
				// widget. If that indicator is not a RelativeLayout with at least two children,
				// the catch below skips the remaining changes and the tab stays as added.
				tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1).getLayoutParams().height /= 2;
				RelativeLayout rl = (RelativeLayout)tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1);  
				View v1 = rl.getChildAt(0);
				v1.setSoundEffectsEnabled(false);
				View v2 = rl.getChildAt(1);
				v2.setSoundEffectsEnabled(false);

				// The first child is pinned to the left edge and the second placed to its right,
				// both vertically centered.
				RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlparams.addRule(RelativeLayout.CENTER_VERTICAL);
				v1.setLayoutParams(rlparams);
				
				rlparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlparams.addRule(RelativeLayout.RIGHT_OF, v1.getId());
				rlparams.addRule(RelativeLayout.CENTER_VERTICAL);
				v2.setLayoutParams(rlparams);
				
			} 
			catch (Exception e) 
			{
				
			}			
            
		}});

		ready = true;
	}

	@Override
	protected void onClear() {
		host.runLater(new Runnable() { public void run() {
			tabHost.clearAllTabs();
		}});
	}

	public View getRoot() {
		return tabHost;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		host.runLater(new Runnable() { public void run() {
			tabHost.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}});
	}

	@Override
	public void refresh() {
		tabHost.postInvalidate();
	}
	
	@Override
	public void setSelected(Boolean selected) {
		tabHost.setEnabled(selected);
	}

	@Override
	public void requestFocus() {
		host.runLater(new Runnable() { public void run() {
			tabHost.requestFocus();
		}});
	}
	
	@Override
	public void setColor(final Color color) {
		host.runLater(new Runnable() { public void run() {
			tabHost.setBackgroundColor(host.translateColor(color));
		}});
	}
}
