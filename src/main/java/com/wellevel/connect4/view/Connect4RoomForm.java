/*
 * Specialises the playroom list panel for Connect 4 by supplying the "connect4" image as its
 * layout and CONNECT4 as the room kind, and passes every constructor argument straight to the
 * base.
 */
package com.wellevel.connect4.view;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;

public class Connect4RoomForm extends PlayroomListPanel
{
	@Override
	protected Point getLayout () {
		// Connect4GameForm.getPoint loads this same "connect4" image.
		return uiFactory.loadImage("connect4");
	}

	@Override
	protected GameType getRoomKind () {
		return GameType.CONNECT4;
	}

	public Connect4RoomForm (Session windowFactory, GameClient session, RoomClient handler, EmptyHolder roomRef, String formChatId, Boolean showInvites)
	{
		super(windowFactory, session, handler, roomRef, formChatId, showInvites);
	}
}
