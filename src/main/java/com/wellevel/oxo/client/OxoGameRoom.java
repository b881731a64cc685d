/*
 * Lists OXO play rooms, passing every constructor argument to PlayroomListPanel and supplying the
 * "oxo" image and the OXO game type.
 */
package com.wellevel.oxo.client;

import com.wellevel.chat.room.RoomClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;

public class OxoGameRoom extends PlayroomListPanel
{
	public OxoGameRoom(Session session, GameClient client, RoomClient handler, EmptyHolder playRoomRef, String dbName, Boolean dummy)
	{
		super(session, client, handler, playRoomRef, dbName,dummy);
	}

	@Override
	protected Point getLayout()
	{
		return uiFactory.loadImage("oxo");
	}

	@Override
	protected GameType getRoomKind()
	{
		return GameType.OXO;
	}
}
