/*
 * Turns decoded user list replies into UI updates. Each list is sorted and shown in its list
 * window, and accepted buddy and booky lists also fill the private chat window. An add denial
 * becomes a status message. New window objects are made on every call, and they reach the open
 * forms because those windows look their forms up by name.
 */
package com.wellevel.userlist;

import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;
import com.wellevel.userlist2.UserlistConstants;
import com.wellevel.userlist2.UserlistEntry;
import com.wellevel.misc.EmptyHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class UserListHandler implements UserlistConstants {

	private Session uiBuilder;
	private GameClient client;

	public UserListHandler(Session uiBuilder, GameClient client, UserListModule module) {
		this.uiBuilder = uiBuilder;
		this.client = client;
	}

	public void onOpen(EmptyHolder window) {
	}

	public void onClose(EmptyHolder window) {
	}

	/**
	 * Copies the entries into a new list and sorts that by user name, ignoring case, leaving the
	 * input as it was; bob, Alice, carl becomes Alice, bob, carl.
	 */
	private Collection<UserlistEntry> sortByNick(Collection<UserlistEntry> orig) {
		ArrayList<UserlistEntry> lst = new ArrayList<UserlistEntry>(orig);
		Collections.sort(lst, new Comparator() {

			public int compare(Object o1, Object o2) {
				return compareNick((UserlistEntry) o1, (UserlistEntry) o2);
			}

			public int compareNick(UserlistEntry o1, UserlistEntry o2) {
				return o1.getUser().getUserName().compareToIgnoreCase(o2.getUser().getUserName());
			}

		});
		return lst;
	}

	public void updateList(EmptyHolder window, UserlistEntryType type, UserlistStatus status, Collection<UserlistEntry> list) {
		list = sortByNick(list);
		// The sorted list is also stored in the session properties under a key built from the type
		// and the status, one slot for each combination.
		uiBuilder.getProperties().put("APP_BUNDLE_USERLIST_LIST" + type + status, list);

		UserListWindow listWindow = new UserListWindow(uiBuilder, client, window, type);
		listWindow.fillList(status, list);

		// IGGY lists and statuses other than accepted have no place in the private chat window,
		// whose fillPanel throws for IGGY.
		if (type != UserlistEntryType.IGGY && status == UserlistStatus.ACCEPTED) {
			PrivateChatWindow chatWindow = new PrivateChatWindow(uiBuilder, client, window);
			chatWindow.fillPanel(type, list);
		}
	}

	public String listTitle(UserlistEntryType listType) {
		switch (listType) {
			case BUDDY:
				return Translations.translate("FUNCLI_USERLIST:BUDDY");
			case BOOKY:
				return Translations.translate("FUNCLI_USERLIST:BOOKY");
			case IGGY:
				return Translations.translate("FUNCLI_USERLIST:IGGY");
		}
		return null;
	}

	/**
	 * UserListWindow loads the image with this name as the icon for its form's tooltip.
	 */
	public String typeKey(UserlistEntryType listType) {
		switch (listType) {
			case BUDDY:
				return "buddy";
			case BOOKY:
				return "booky";
			case IGGY:
				return "iggy";
		}
		return null;
	}

	public void reportAddDenied(EmptyHolder window, UserlistEntryType type, UserlistStatus status, ProfileData entry, UserlistLimit detail) {
		String msg = Translations.translate("FUNCLI_USERLIST:CANT_ADD");
		msg = msg.replace("%1", entry.getUserName());
		msg = msg.replace("%2", listTitle(type));

		// Only the list length limit appends a reason; for any other limit the message names just
		// the user and the list.
		switch (detail) {
			case MAX_USERLIST_LIST_LENGTH:
				msg += Translations.translate("FUNCLI_USERLIST:REASON_MAX_USERLIST_LIST_LENGTH");
		}

		uiBuilder.setStatus(msg);
	}

	public void openWindow(EmptyHolder window, UserlistEntryType type) {
		UserListWindow listWindow = new UserListWindow(uiBuilder, client, window, type);
		listWindow.showList(false, true);
	}

}
