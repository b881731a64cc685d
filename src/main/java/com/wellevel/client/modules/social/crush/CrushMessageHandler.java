/*
 * Links the network to the crush UI. dispatch reads an incoming message's event enum and then that
 * event's payload, and hands both to the CrushNavigator this handler owns. The request methods
 * write a request enum and their arguments, then send the result through the GameClient. Reads
 * follow the order in which the payload was written, so the enum always comes first. onStart and
 * onStop pass straight through to the navigator.
 */
package com.wellevel.client.modules.social.crush;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.crush.CrushClient;
import com.wellevel.crush.CrushList;
import com.wellevel.crush.CrushListener.CrushEvent;
import com.wellevel.crush.CrushParams;
import com.wellevel.crush.CrushRequests;

public class CrushMessageHandler implements ItemSource, CrushRequests {
	protected GameClient app;
	/**
	 * Created in the constructor with this handler. getItem exposes it to callers.
	 */
	private CrushNavigator navigator;

	@Override
	public Item getItem() {
		return navigator;
	}

	public CrushMessageHandler(Session builder, GameClient client) {
		this.app = client;
		this.navigator = new CrushNavigator(builder, client, this);
	}

	public final void onStart(EmptyHolder holder) {
		navigator.onStart(holder);
	}

	public final void dispatch(EmptyHolder holder, NetMessage msg) {
		CrushClient client = new CrushClient(msg);
		CrushEvent inst  = client.readEnum(CrushEvent.class);
		switch (inst) {
			case ON_CRUSH_PARAMS_RECEIVED: {
				// The profile is read before the parameters, in the order they arrive on the wire.
				ProfileData user = client.readProfile();
				CrushParams params = client.getCrushParams();
				navigator.forwardCrushParams(holder, user, params);
				break;
			}
			case ON_CRUSH_LIST_RECEIVED: {
				// The page number comes before the list it belongs to.
				Integer page = client.readInt();
				CrushList crushes = client.getCrushList();
				navigator.showCrushList(holder, page, crushes);
				break;
			}
			// Any other event prints its name and ends the process with status 1.
			default: {
				System.err.println("Unhandled message " + inst.toString());
				System.exit(1);
			}
		}
	}

	public final void onStop(EmptyHolder holder) {
		navigator.onStop(holder);
	}

	public void requestCrushList(EmptyHolder holder, Integer page) {
		CrushClient client = new CrushClient();
		// The request type is written first and its arguments after it, mirroring the order
		// dispatch reads.
		client.writeEnum(CrushRequest.GET_CRUSH_LIST);
		client.writeInt(page);
		app.send(client);
	}

	public void requestCrushParams(EmptyHolder holder, ProfileData user) {
		CrushClient client = new CrushClient();
		client.writeEnum(CrushRequest.GET_CRUSH_PARAMS);
		client.writeProfile(user);
		app.send(client);
	}

	public void sendCrush(EmptyHolder holder, ProfileData user) {
		CrushClient client = new CrushClient();
		client.writeEnum(CrushRequest.CRUSH);
		client.writeProfile(user);
		app.send(client);
	}
}
