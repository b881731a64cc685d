/*
 * Holds one user's current live registration together with the panels showing it; the registration
 * can be replaced without touching the panels.
 */
package com.wellevel.liveuser.cache;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.b.b.a.liveuser.LiveUserRegistration;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class UserEntry {
	private LiveUserRegistration user;
	
	/**
	 * A Vector allows duplicates, so attaching the same panel twice counts twice, and removeBundle
	 * drops only the first match.
	 */
	private Collection<CompositeContainer> bundles;
	
	public UserEntry(LiveUserRegistration user) {
		this.user = user;
		this.bundles = new Vector<CompositeContainer>();
	}
	
	public LiveUserRegistration getUser() {
		return user;
	}
	
	public void setUser(LiveUserRegistration user) {
		this.user = user;
	}

	public Iterator<CompositeContainer> bundleIterator() {
		return bundles.iterator();
	}
	
	public void addBundle(CompositeContainer bundle) {
		bundles.add(bundle);
	}

	public void removeBundle(CompositeContainer bundle) {
		bundles.remove(bundle);
	}

	public int bundleCount() {
		return bundles.size();
	}
}
