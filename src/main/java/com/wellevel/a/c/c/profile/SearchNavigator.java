/*
 * Receives profile events as a ProfileListener and hands each one to a newly built ProfileForm or
 * SearchProfileForm, which does the UI update. Between calls it keeps only the session and the
 * game client. Every handler creates its form wrapper per event rather than holding one, so
 * several events can reach the same window through separate short-lived objects. Most methods pass
 * the incoming EmptyHolder to the form as its target.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.crush.CrushParams;
import com.wellevel.profile.LocationHierarchy;
import com.wellevel.profile.Note;
import com.wellevel.profile.PhotoList;
import com.wellevel.profile.Profile;
import com.wellevel.profile.ProfileListener;
import com.wellevel.profile.ProfileSummary;
import com.wellevel.profile.SearchResult;

public class SearchNavigator implements ProfileListener {
	private Session builder;
	/**
	 * This field is the game client. The methods also take an EmptyHolder parameter named app, so
	 * the field is always written as this.app to keep the two apart.
	 */
	private GameClient app;

	public SearchNavigator(Session builder, GameClient app, ProfileApiClient manager) {
		this.builder = builder;
		this.app = app;
	}

	public void onStart(EmptyHolder app) {
		
	}

	public void onStop(EmptyHolder app) {
		
	}

	public void openSearch(EmptyHolder app, Profile profile) {
		new ProfileForm(builder, this.app, app, profile.getUser()).showProfile(profile);
	}
	
	public void openProfileOrList(EmptyHolder app, ProfileData user, Integer rpp, LocationHierarchy locations) {
		// A null rpp refreshes locations on a profile form. A value equal to
		// ProfileSearchForm.DEFAULT_LEVEL updates the filters of the search window. Any other
		// value does nothing.
		if (rpp == null) {
			ProfileForm form = new ProfileForm(builder, this.app, app, user);
			form.refreshLocation(locations);
		} else if (rpp.equals(ProfileSearchForm.DEFAULT_LEVEL)) {
			SearchProfileForm form = new SearchProfileForm(builder, this.app, app);
			form.applyFilters(locations);
		}
	}
	
	/**
	 * The new SearchProfileForm finds the search window by name, so results are shown only if that
	 * window is already open.
	 */
	public void showSearchResults(EmptyHolder app, SearchResult result, Integer page, PhotoList avatars) {
		SearchProfileForm form = new SearchProfileForm(builder, this.app, app);
		form.showResults(result, page, avatars);
	}
	
	public void openRank(EmptyHolder app, ProfileData user, Integer rank, ModerationDetailList history) {
		new ProfileForm(builder, this.app, app, user).updateStatus(rank, history);
	}
	
	public void openCount(EmptyHolder app, ProfileData user, Long count) {
		new ProfileForm(builder, this.app, app, user).setCoolCount(count);
	}
	
	public void openConfirm(EmptyHolder app, ProfileData user, Boolean confirm) {
		new ProfileForm(builder, this.app, app, user).sendCool(confirm);
	}
	
	public void openOptions(EmptyHolder app, ProfileData user, Note note) {
		new ProfileForm(builder, this.app, app, user).updateModeratorFields(note);
	}
	
	public void openDetails(EmptyHolder app, ProfileData user, ProfileSummary profileData) {
		new ProfileForm(builder, this.app, app, user).updateAdminFields(profileData);
	}

	public void openCrushParams(EmptyHolder app, ProfileData user, CrushParams params) {
		new ProfileForm(builder, this.app, app, user).sendCrush(params);
	}
}
