/*
 * Manages the single profile-search window, found in the session under the name
 * "FORM_SEARCH_PROFILE", with a filters tab and a results tab. Every public method looks the
 * window up again, so a fresh instance can act on a window that another instance built.
 * applyFilters and showResults do nothing while the window is closed. The contents of the two tabs
 * come from ProfileSearchForm and SearchResultsForm, each wrapped around the form control per
 * call.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.TabContainer;
import com.wellevel.client.gui.toolkit.containers.TabPosition;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Control.ActionListener;
import com.wellevel.chat.render.Session;
import com.wellevel.translation.Translations;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.profile.LocationHierarchy;
import com.wellevel.profile.PhotoList;
import com.wellevel.profile.SearchResult;

public class SearchProfileForm implements ActionListener {
	/**
	 * Set from the session lookup in each public method. Only show registers this object as the
	 * listener, so form is already set when onAction runs.
	 */
	private Control form;
	private Session builder; 
	private GameClient app;
	private EmptyHolder target;

	public SearchProfileForm(Session builder, GameClient app, EmptyHolder target) {
		this.builder = builder;
		this.app = app;
		this.target = target;
	}
	
	/**
	 * Calling show on an open form brings it to the front instead of rebuilding it.
	 */
	public void show() {
		form = builder.getComponent("FORM_SEARCH_PROFILE");
		if (form != null) {
			form.toFront();
		} else {
			form = builder.addComponent(true, "FORM_SEARCH_PROFILE", true, true);
			form.setLabel(Translations.translate("FRM_SEARCH_PROFILE:SEARCH_PROFILE"));
			form.setTooltip(builder.loadImage("search_profile"), Translations.translate("FRM_SEARCH_PROFILE:SEARCH"));
			form.setListener(this);
			TabContainer tabs = builder.createTabContainer();
			tabs.setName("PAN_CONTENT");
			// The filter pane gets the form control so that later instances can find its parts
			// again through the form.
			CompositeContainer filters = new ProfileSearchForm(builder, app, target, form).buildView();
			filters.setName("PAN_FILTERS");
			tabs.addComponentWithData(filters, new TabPosition(Translations.translate("FRM_SEARCH_PROFILE:FILTERS"), builder.loadImage("filter")));
			CompositeContainer results = new SearchResultsForm(builder, app, target, form).buildView();
			results.setName("PAN_RESULTS");
			tabs.addComponentWithData(results, new TabPosition(Translations.translate("FRM_SEARCH_PROFILE:RESULTS"), builder.loadImage("list")));
			// The tab container is addressed by the pane names set above. Filters is the starting
			// pane, and showResults passes PAN_RESULTS once results arrive.
			tabs.setTitle("PAN_FILTERS");
			form.setContainer(tabs);
			form.paint();
		}
	}

	@Override
	public void onAction(Callback callback, Boolean arg) {
		// Login panels registered by user menus inside the window are unregistered before the
		// callback is completed.
		UserMenu.unregisterPanLogins(target, app, form.getContainer());
		callback.onComplete();
	}

	public void applyFilters(LocationHierarchy locations) {
		form = builder.getComponent("FORM_SEARCH_PROFILE");
		if (form != null) {
			new ProfileSearchForm(builder, app, target, form).onLocationsUpdated(locations);
		}
	}
	
	public void showResults(SearchResult result, Integer page, PhotoList photos) {
		form = builder.getComponent("FORM_SEARCH_PROFILE");
		if (form != null) {
			new SearchResultsForm(builder, app, target, form).showResults(result, page, photos);
			TabContainer container = (TabContainer) form.findComponent("PAN_CONTENT");
			container.setTitle("PAN_RESULTS");
			// The search button is turned back on once a result page has been shown.
			new ProfileSearchForm(builder, app, target, form).setSearchButtonEnabled(true);
		}
	}
}
