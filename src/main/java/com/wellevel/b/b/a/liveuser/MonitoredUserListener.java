/*
 * Declares the callbacks for a component that watches chosen users, each taking an EmptyHolder
 * session: start and stop hooks, delivery of a raw NetMessage, and registering or unregistering a
 * profile.
 */
package com.wellevel.b.b.a.liveuser;

import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ProfileData;

public interface MonitoredUserListener extends Item {
	public static enum MonitoredUserAction {
		REGISTER_MONITORED_USER, UNREGISTER_MONITORED_USER
	}

	void onStart(EmptyHolder session);

	void onMessage(EmptyHolder session, NetMessage message);

	void onStop(EmptyHolder session);

	void registerUser(EmptyHolder session, ProfileData user);

	void unregisterUser(EmptyHolder session, ProfileData user);
}
