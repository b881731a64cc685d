/*
 * Decodes live-user registrations from a received NetMessage, or starts a stream under the
 * LIVEUSER game type through the no-argument constructor.
 */
package com.wellevel.b.b.a.liveuser;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;

public class LiveUserService extends DataStream {
	public LiveUserService(NetMessage message) {
		super(message);
	}

	public LiveUserService() {
		super(AppConstants.GameType.LIVEUSER);
	}

	public LiveUserRegistration readRegistration() {
		// A set null flag returns null and reads nothing further for this value.
		return readNullFlag() ? null : new LiveUserRegistration(readProfile(), readBoolean());
	}
}
