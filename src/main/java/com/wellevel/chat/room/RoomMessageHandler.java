/*
 * Turns room events decoded by RoomClient into effects on the UI. A room list reply refreshes the
 * page of the user it belongs to. Join, invite and kick failures become a translated status line,
 * and invitations open a RoomInvitationDialog. Subclasses supply the room kind and the list page
 * for each user, and onRoomsClosed and onRoomsReset do nothing unless overridden. describeRoom
 * builds the room text shown in the invitation dialog.
 */
package com.wellevel.chat.room;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.Room;
import com.wellevel.room.RoomListener;
import com.wellevel.room.RoomUsers;
import com.wellevel.room.VisibilityFilter;
import com.wellevel.playroom.message.PlayroomSettings;
import com.wellevel.translation.Translations;

public abstract class RoomMessageHandler implements RoomListener {

	protected Session uiFactory;

	protected GameClient session;

	/**
	 * Passed to each invitation dialog so that accepting can send the join request.
	 */
	private RoomClient controller;

	public RoomMessageHandler(Session uiFactory, GameClient session, RoomClient controller) {
		super();
		this.uiFactory = uiFactory;
		this.session = session;
		this.controller = controller;
	}

	public void onRoomsClosed(EmptyHolder user) {
	}

	public void onRoomsReset(EmptyHolder user) {
	}

	public void showRoomsList(EmptyHolder user, Integer page, RoomUsers users) {
		// Rebuilds this user's page from the subclass; refreshRoomList ignores the call when that
		// window is closed.
		getRoomListPage(user).refreshRoomList(page, users);
	}

	public void onUserStatus(EmptyHolder user, String roomName, JoinError error) {
		// Each error message starts from a base text with "%1" replaced and appends a reason for
		// the listed enum values; any other value leaves only the base text.
		String message = Translations.translate("FUNCLI_LOBBY:CANT_JOIN").replace("%1", Room.stripPrefix(roomName));
		switch (error) {
		case ROOM_IS_NOW_PRIVATE:
			message += Translations.translate("FUNCLI_LOBBY:REASON_ROOM_IS_NOW_PRIVATE");
			break;
		case ROOM_IS_FULL:
			message += Translations.translate("FUNCLI_LOBBY:REASON_ROOM_IS_FULL");
			break;
		}
		uiFactory.setStatus(message);
	}

	public void showInvitation(EmptyHolder user, ProfileData inviter, String roomName, VisibilityFilter invitation) {
		// The room kind comes from getRoomKind, so the dialog describes the room using this
		// handler's kind.
		new RoomInvitationDialog(uiFactory, user, session, controller, inviter, roomName, getRoomKind(), invitation).showInvitation();
	}

	public void onRoomUser(EmptyHolder user, String nickName, UserError error) {
		// "%1" becomes the second argument, which RoomClient fills with the room string it reads
		// from an invite error.
		String message = Translations.translate("FUNCLI_LOBBY:CANT_INVITE").replace("%1", nickName);
		switch (error) {
		case NICKNAME_DOES_NOT_EXIST:
			message += Translations.translate("FUNCLI_LOBBY:REASON_NICKNAME_DOES_NOT_EXIST");
			break;
		case USER_IS_OFFLINE:
			message += Translations.translate("FUNCLI_LOBBY:REASON_USER_IS_OFFLINE");
			break;
		case USER_IS_ALREADY_IN_THE_ROOM:
			message += Translations.translate("FUNCLI_LOBBY:REASON_USER_ALREADY_IN_ROOM");
			break;
		case USER_HAS_AN_OLD_VERSION_OF_THE_PROGRAM:
			message += Translations.translate("FUNCLI_LOBBY:REASON_USER_HAS_AN_OLD_VERSION_OF_THE_PROGRAM");
			break;
		}
		uiFactory.setStatus(message);
	}

	public void showKickError(EmptyHolder user, String roomName, String nickName, ModerationError error) {
		String message = Translations.translate("FUNCLI_LOBBY:CANT_KICK").replace("%1", nickName);
		switch (error) {
		case PLAYING_RATED_GAME:
			message += Translations.translate("FUNCLI_LOBBY:REASON_PLAYING_RATED_GAME");
			break;
		case CANT_KICK_MODERATOR:
			message += Translations.translate("FUNCLI_LOBBY:REASON_CANT_KICK_MODERATOR");
			break;
		}
		uiFactory.setStatus(message);
	}

	/**
	 * For CHAT, the result is the chat kind name, then " #", then the stripped room name. Other
	 * kinds start with the game name and cast invitation to PlayroomSettings. They then append a
	 * space, and the rated flag, the clock and the rating range each as " [text]", but only when
	 * that text is non-empty. So a rated room with an empty clock and an empty range ends in two
	 * spaces followed by the bracketed rated text.
	 */
	public String describeRoom(GameType roomKind, String roomName, VisibilityFilter invitation) {
		String room = (roomKind == GameType.CHAT ? Translations.translate("FUNCLI_PLAYROOM:CHAT_ROOMKINDNAME")
				: AppConstants.getGameName(roomKind)) + " #" + Room.stripPrefix(roomName);
		if (roomKind != GameType.CHAT) {
			PlayroomSettings settings = (PlayroomSettings) invitation;
			room += " ";
			String flags = "";
			if (settings.isRated()) {
				flags += Translations.translate("FRM_PLAYROOM:RATED");
			}
			if (flags.length() > 0)
				room += " [" + flags + "]";
			String strClock = settings.formatClock();
			if (strClock.length() > 0)
				room += " [" + strClock + "]";
			String strRating = settings.formatRatingRange();
			if (strRating.length() > 0)
				room += " [" + strRating + "]";
		}
		return room;
	}

	protected abstract GameType getRoomKind();

	protected abstract RoomListPage getRoomListPage(EmptyHolder user);
}
