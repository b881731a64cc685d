/*
 * Maps each profile to a UserEntry holding its latest live registration and the panels attached to
 * it. Lookups for an absent profile return null, false or 0, and updates to an absent one are
 * ignored. A user must therefore be added with addUser before addBundle or updateUser has any
 * effect.
 */
package com.wellevel.liveuser.cache;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.liveuser.LiveUserRegistration;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class UserCache {
	/**
	 * Hashtable refuses null keys, so every lookup here with a null profile throws
	 * NullPointerException; detachBundle in the handler catches that case.
	 */
	private Hashtable<ProfileData, UserEntry> entries;

	public UserCache() {
		entries = new Hashtable<ProfileData, UserEntry>();
	}
	
	public Boolean hasUser(ProfileData userName) {
		return entries.get(userName) != null;
	}
	
	public void updateUser(LiveUserRegistration user) {
		UserEntry entry = entries.get(user.getLiveUser());
		
		if(entry != null) {
			entry.setUser(user);
		}
	}
	
	public Iterator<CompositeContainer> getBundles(ProfileData userName) {
		UserEntry entry = entries.get(userName);
		
		return entry != null ? entry.bundleIterator() : null;
	}
	
	public void addBundle(ProfileData userName, CompositeContainer bundle) {
		UserEntry entry = entries.get(userName);
		
		if(entry != null) {
			entry.addBundle(bundle);
		}
	}
	
	public LiveUserRegistration getUser(ProfileData userName) {
		UserEntry entry = entries.get(userName);
		
		return entry != null ? entry.getUser() : null;
	}

	public void addUser(LiveUserRegistration userRegistration) {
		// Keyed by the registration's own profile; an existing entry for that profile is replaced,
		// and the bundles attached to it are dropped.
		entries.put(userRegistration.getLiveUser(), new UserEntry(userRegistration));
	}

	public void removeBundle(ProfileData userName, CompositeContainer bundle) {
		UserEntry entry = entries.get(userName);
		
		if(entry != null) {
			entry.removeBundle(bundle);
		}
	}
	
	public int bundleCount(ProfileData userName) {
		UserEntry entry = entries.get(userName);
		
		return entry != null ? entry.bundleCount() : 0;
	}

	public void removeUser(ProfileData userName) {
		entries.remove(userName);
	}
	
	@Override
	public String toString() {
		String output = "[";
		
		// Iterates a snapshot so that changes to the live table during the loop cannot disturb it.
		// Two users with 2 and 1 bundles print as "[ x:2 -  y:1]", in no fixed order.
		Hashtable<ProfileData, UserEntry> copy = new Hashtable<ProfileData, UserEntry>(entries);
		Set<ProfileData> keys = copy.keySet();
		
		for(ProfileData key : keys) {
			if(output.length() > 1){
				output += " - ";
			}

			output += " " + key.getUserName() + ":" + copy.get(key).bundleCount();
		}
		
		output += "]";
		
		return output;
	}
}
