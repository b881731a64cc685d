package com.wellevel.b.b.a.liveuser;

import com.wellevel.protocol.data.Item;

/**
 * Actions on monitored users. Registering and unregistering are separate values, not one toggle.
 */
public interface MonitoredUserListener extends Item {
	public static enum MonitoredUserAction {
		REGISTER_MONITORED_USER, UNREGISTER_MONITORED_USER
	}
}
