package com.wellevel.userlist;

import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.userlist2.Userlist;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistEvent;
import com.wellevel.userlist2.UserlistConstants.UserlistLimit;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;
import com.wellevel.userlist2.UserlistEntry;
import com.wellevel.userlist2.UserlistRequests;
import com.wellevel.userlist2.UserlistRequests.UserlistAction;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;

/**
 * <p>The contact lists module. Received list messages are passed on to the handler, list requests are sent
 * to the server through the client.</p>
 */
public class UserListModule implements ItemSource, UserlistRequests {

	private UserListHandler handler;
	private GameClient client;

	@Override
	public Item getItem() {
		return handler;
	}

	/**
	 * Create module
	 * @param uiBuilder Form/view factory
	 * @param client Game client
	 */
	public UserListModule(Session uiBuilder, GameClient client) {
		this.client = client;
		handler = new UserListHandler(uiBuilder, client, this);
	}

	/**
	 * Listener method for when user opened window
	 * @param windowHandle Window handle
	 */
	public void onWindowOpen(EmptyHolder windowHandle) {
		handler.onOpen(windowHandle);
	}

	/**
	 * Must be called by client for message which targets the module
	 *
	 * @param windowHandle Window that should process the message
	 * @param pkt Contact list data packet
	 */
	public void onMessage(EmptyHolder windowHandle, NetMessage pkt) {

		// Fields are popped in the order the server wrote them; each case must read exactly that
		// sequence.
		Userlist lst = new Userlist(pkt);
		UserlistEvent msgType = lst.popEnum(UserlistEvent.class);
		switch (msgType) {
			case ON_USERLIST_RECEIVED: {
				UserlistEntryType listType = lst.popEnum(UserlistEntryType.class);
				UserlistStatus status = lst.popEnum(UserlistStatus.class);
				Collection<UserlistEntry> users = lst.popValue();
				handler.updateList(windowHandle, listType, status, users);
				break;
			}

			case ON_USERLIST_ADD_DENIED: {
				UserlistEntryType listType = lst.popEnum(UserlistEntryType.class);
				UserlistStatus status = lst.popEnum(UserlistStatus.class);
				ProfileData entry = lst.popUser();
				UserlistLimit limitType = lst.popEnum(UserlistLimit.class);
				handler.reportAddDenied(windowHandle, listType, status, entry, limitType);
				break;
			}

			case ON_OPEN_WINDOW: {
				UserlistEntryType listType = lst.popEnum(UserlistEntryType.class);
				handler.openWindow(windowHandle, listType);
				break;
			}

			// Any event without a case ends the whole client process.
			default:
				System.err.println("Unhandled message " + msgType.toString());
				System.exit(1);
		}
	}

	/**
	 * Listener method for when window is being closed
	 * @param h Window handle
	 */
	public void onWindowClose(EmptyHolder h) {
		handler.onClose(h);
	}

	/**
	 * Request list from server
	 * @param windowHandle Target window handle
	 * @param relationType Relationship type
	 * @param statusType Correspondent accept status
	 */
	public void requestList(EmptyHolder windowHandle, UserlistEntryType relationType, UserlistStatus statusType) {
		// Every request begins with the action, followed by its arguments; the window handle is
		// never sent.
		Userlist lst = new Userlist();
		lst.push(UserlistAction.GET_USERLIST);
		lst.push(relationType);
		lst.push(statusType);

		client.send(lst);
	}

	/**
	 * Request to server to add given user to list
	 * @param windowHandle Client window handle
	 * @param relationType Relationship type
	 * @param entry User to add
	 */
	public void addUser(EmptyHolder windowHandle, UserlistEntryType relationType, ProfileData entry) {
		// Add, remove and accept share one layout: the action, then the relation type, then the
		// user.
		Userlist lst = new Userlist();
		lst.push(UserlistAction.ADD_TO_USERLIST);
		lst.push(relationType);
		lst.push(entry);

		client.send(lst);
	}

	/**
	 * Request to server to remove given user from list
	 * @param windowHandle Client window handle
	 * @param relationType Relationship type
	 * @param entry User to remove
	 */
	public void removeUser(EmptyHolder windowHandle, UserlistEntryType relationType, ProfileData entry) {
		Userlist lst = new Userlist();
		lst.push(UserlistAction.REMOVE_FROM_USERLIST);
		lst.push(relationType);
		lst.push(entry);

		client.send(lst);
	}

	/**
	 * Accept given pending entry
	 * @param windowHandle Client window handle
	 * @param relationType Relationship type
	 * @param entry User to accept
	 */
	public void acceptUser(EmptyHolder windowHandle, UserlistEntryType relationType, ProfileData entry) {
		Userlist lst = new Userlist();
		lst.push(UserlistAction.ACCEPT_PENDING);
		lst.push(relationType);
		lst.push(entry);

		client.send(lst);
	}

}
