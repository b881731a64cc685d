/*
 * Connects the live-user cache to the network. Incoming messages are decoded and handed to a
 * LiveUserHandler. That handler calls back into registerUser and unregisterUser, which build a
 * LiveUserService payload and send it through the GameClient. Start and stop calls pass straight
 * through to the handler, and getItem exposes the handler itself as this source's item.
 */
package com.wellevel.liveuser.cache;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.liveuser.LiveUserListener;
import com.wellevel.b.b.a.liveuser.LiveUserRegistration;
import com.wellevel.b.b.a.liveuser.LiveUserService;
import com.wellevel.b.b.a.liveuser.MonitoredUserListener;
import com.wellevel.misc.EmptyHolder;

public class LiveUserConnector implements MonitoredUserListener, ItemSource {
	private GameClient connection;
	private LiveUserHandler handler;
	
	@Override
	public Item getItem() {
		return handler;
	}

	public LiveUserConnector(Session context, GameClient services) {
		connection = services;
		// The handler is given this connector so its attach and detach paths can reach the
		// outgoing register and unregister methods.
		handler = new LiveUserHandler(context, services, this);
	}

	@Override
	public void onStart(EmptyHolder session) {
		handler.onStart(session);
	}

	@Override
	public void onMessage(EmptyHolder session, NetMessage message) {
		LiveUserService service = new LiveUserService(message);
		// The first value read from each message selects the event. Only registration changes are
		// handled; any other event prints its name and ends the process with exit status 1.
		LiveUserListener.LiveUserEvent action = service.readEnum(LiveUserListener.LiveUserEvent.class);

		switch (action) {
			case ON_REGISTERED_LIVEUSER_CHANGED: {
				LiveUserRegistration userData = service.readRegistration();

				handler.updateUser(session, userData);
				break;
			}

			default: {
				System.err.println("Unhandled message " + action.toString());
				System.exit(1);
				break;
			}
		}
	}

	@Override
	public void onStop(EmptyHolder session) {
		handler.onStop(session);
	}

	@Override
	public void registerUser(EmptyHolder session, ProfileData userName) {
		LiveUserService service = new LiveUserService();
		service.writeEnum(MonitoredUserListener.MonitoredUserAction.REGISTER_MONITORED_USER);
		service.writeProfile(userName);
	
		connection.send(service);
	}

	@Override
	public void unregisterUser(EmptyHolder session, ProfileData userName) {
		LiveUserService service = new LiveUserService();
		service.writeEnum(MonitoredUserListener.MonitoredUserAction.UNREGISTER_MONITORED_USER);
		service.writeProfile(userName);
	
		connection.send(service);
	}
}
