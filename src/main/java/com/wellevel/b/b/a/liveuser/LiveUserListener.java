package com.wellevel.b.b.a.liveuser;

import com.wellevel.protocol.data.Item;

/**
 * Events a live-user listener reacts to; the only one is a change of the registered live user.
 */
public interface LiveUserListener extends Item {
	public static enum LiveUserEvent {
		ON_REGISTERED_LIVEUSER_CHANGED
	}
}
