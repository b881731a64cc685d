/*
 * Room-list panel for Othello, which supplies the othello image and the OTHELLO game type to
 * PlayroomListPanel and passes every constructor argument through unchanged. OthelloLobby creates
 * it with its own form name and spectating turned off.
 */
package com.wellevel.a.c.d.othello;

import com.wellevel.chat.room.RoomClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;

public class OthelloRoomForm extends PlayroomListPanel
{
	@Override
	protected Point getLayout()
	{
		return uiFactory.loadImage("othello");
	}

	@Override
	protected AppConstants.GameType getRoomKind()
	{
		return AppConstants.GameType.OTHELLO;
	}

	public OthelloRoomForm(Session layout, GameClient client, RoomClient handler, EmptyHolder holder, String formName, Boolean allowSpectates)
	{
		super(layout, client, handler, holder, formName, allowSpectates);
	}
}
