/*
 * Room list panel for bocce: it supplies only the bocce image and game type to the base list panel
 * and passes its constructor arguments straight through.
 */
package com.wellevel.bocce.forms;

import com.wellevel.chat.room.RoomClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;

public class BocceRoomForm extends PlayroomListPanel 
{
	@Override
	protected Point getLayout() {
		return uiFactory.loadImage("bocce");
	}

	@Override
	protected AppConstants.GameType getRoomKind() {
		return AppConstants.GameType.BOCCE;
	}

	public BocceRoomForm(
			Session session, 
			GameClient client,
			RoomClient roomClient, 
			EmptyHolder handle, 
			String name, 
			Boolean canJoin) 
	{
		super(session, client, roomClient, handle, name, canJoin);
	}
	
}
