/*
 * Othello lobby panel that turns server callbacks into actions on a room's play form. Each
 * callback builds a fresh OthelloPlayForm for the room id. That form finds its window by the id
 * and keeps board and turn state in the window's properties, so a new controller on each call
 * still acts on the same room. The class also gives LobbyPanelBase the room list panel, the form
 * name and the OTHELLO game type.
 */
package com.wellevel.a.c.d.othello;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.Item;
import com.wellevel.game.othello.OthelloConstants;
import com.wellevel.game.othello.OthelloSnapshot;
import com.wellevel.game.othello.OthelloState;

import java.util.Collection;

public class OthelloLobby extends LobbyPanelBase
	implements Item, OthelloConstants
{
	/**
	 * Kept here because the play and room forms take the GameClient in their constructors.
	 */
	private GameClient gameClient;

	protected String getFormName()
	{
		return "FORM_LOBBY_OTHELLO";
	}

	@Override
	protected PlayroomListPanel getPlayroomPanel(EmptyHolder holder)
	{
		// The last argument, false, turns spectating off in the room list.
		return new OthelloRoomForm(uiFactory, gameClient, handler, holder, getFormName(), false);
	}

	@Override
	protected PlayRoomController getRoomPanel(EmptyHolder holder, String roomId)
	{
		return createPlayForm(holder, roomId);
	}

	@Override
	protected AppConstants.GameType getRoomKind()
	{
		return AppConstants.GameType.OTHELLO;
	}

	public OthelloLobby(Session layout, GameClient client, GameForm handler)
	{
		super(layout, client, handler);
		this.gameClient = client;
	}

	private OthelloPlayForm createPlayForm(EmptyHolder holder, String roomId)
	{
		// PLAYER_COUNT comes from the OthelloConstants interface this class implements.
		return new OthelloPlayForm(uiFactory, gameClient, handler, PLAYER_COUNT, holder, roomId);
	}

	@Override
	public void onRoomFlag(EmptyHolder holder, String roomId, Boolean open)
	{
		OthelloPlayForm room = createPlayForm(holder, roomId);
		// The form-ready reply is sent only when openRoom reports success.
		if (room.openRoom())
		{ 
			handler.sendFormReady(holder, roomId, open);
		}
	}

	@Override
	public void onPlayroomUpdate(EmptyHolder holder, String roomId, Collection<String> players)
	{
		OthelloPlayForm room = createPlayForm(holder, roomId);
		room.showPlayers(players);
	}

	public void onGameStatus(EmptyHolder holder, String roomId, OthelloSnapshot snapshot)
	{
		OthelloPlayForm room = createPlayForm(holder, roomId);
		// The snapshot and the move calls below only have an effect while the room's window is
		// open, because the play form looks it up each time.
		room.onShot(snapshot);
	}

	public void onMoveRequest(EmptyHolder holder, String roomId, Integer playerNum, Collection<OthelloState> moves, Integer index)
	{
		OthelloPlayForm room = createPlayForm(holder, roomId);
		room.requestMove(playerNum, moves, index);
	}

	public void onMovePlayed(EmptyHolder holder, String roomId, Integer playerNum, OthelloState move, Integer index)
	{
		OthelloPlayForm room = createPlayForm(holder, roomId);
		room.applyMove(playerNum, move, index);
	}
}
