/*
 * Keeps UI panels that show a user's online state in step with that user's live registration.
 * Attaching the first panel for a user creates a cache entry and asks the connector to register
 * the user. Detaching the last one drops the entry and unregisters. Incoming updates replace the
 * cached registration and repaint every panel attached to that user.
 */
package com.wellevel.liveuser.cache;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.liveuser.LiveUserListener;
import com.wellevel.b.b.a.liveuser.LiveUserRegistration;
import com.wellevel.misc.EmptyHolder;

import java.util.Iterator;

public class LiveUserHandler implements LiveUserListener {
	private Session host;
	private LiveUserConnector messenger;
	
	private UserCache userCache;

	public LiveUserHandler(Session context, GameClient services, LiveUserConnector messenger) {
		this.host = context;
		this.messenger = messenger;
		
		userCache = new UserCache();
	}
	
	@Override
	public void onStart(EmptyHolder session) {
	}

	@Override
	public void onStop(EmptyHolder session) {
	}

	@Override
	public synchronized void updateUser(EmptyHolder session, LiveUserRegistration data) {
		userCache.updateUser(data);
		
		// getBundles returns null for a user not in the cache, for example one whose last panel
		// was already detached, which the loop condition guards against.
		Iterator<CompositeContainer> bundles = userCache.getBundles(data.getLiveUser());
		while(bundles != null && bundles.hasNext()) {
			CompositeContainer bundle = bundles.next();
			
			UserMenu.updateOnlineStatus(host, bundle, data);
		}
	}

	@Override
	public synchronized void attachBundle(EmptyHolder session, ProfileData userName, CompositeContainer bundle) {
		if(userCache.hasUser(userName)) {
			LiveUserRegistration user = userCache.getUser(userName);
			
			userCache.addBundle(userName, bundle);

			UserMenu.updateOnlineStatus(host, bundle, user);
		}
		else {
			// Until a server update arrives, the cached registration reports the user as not
			// monitored; this branch does not repaint the new panel.
			LiveUserRegistration user = new LiveUserRegistration(userName, false);
			userCache.addUser(user);

			userCache.addBundle(userName, bundle);
			
			messenger.registerUser(session, userName);
		}
	}

	@Override
	public synchronized void detachBundle(EmptyHolder session, ProfileData userName, CompositeContainer bundle) {
		try {
			userCache.removeBundle(userName, bundle);
		}
		catch(NullPointerException ex) {
			//A null user name is ignored
		}
		
		// bundleCount is also 0 for a user the cache never held, so detaching from an unknown user
		// still sends an unregister.
		if(userCache.bundleCount(userName) == 0) {
			userCache.removeUser(userName);
			
			messenger.unregisterUser(session, userName);
		}
	}
}
