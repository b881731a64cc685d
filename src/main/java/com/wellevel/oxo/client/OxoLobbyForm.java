/*
 * Routes tic-tac-toe lobby events to the board for each room. Every event builds a fresh
 * OxoBoardForm for the room id and forwards the call to it; no board form is kept here, because
 * each one locates its live board through the room form's stored properties.
 */
package com.wellevel.oxo.client;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.game.tictactoe.TicTacToeConstants;
import com.wellevel.game.tictactoe.TicTacToeSnapshot;

import java.util.Collection;

public class OxoLobbyForm extends LobbyPanelBase 
		implements Item, TicTacToeConstants
{	
	private GameClient client;
	public OxoLobbyForm(Session session, GameClient client, GameForm parent)
	{
		super(session, client, parent);
		this.client = client;
	}
	
	protected String getFormName()
	{
		return "FORM_LOBBY_OXO";
	}
	
	@Override
	protected PlayroomListPanel getPlayroomPanel(EmptyHolder roomRef)
	{
		// The form name serves as the database name for the listed rooms.
		return new OxoGameRoom(uiFactory, client, handler, roomRef, getFormName(), false);
	}

	@Override
	protected PlayRoomController getRoomPanel(EmptyHolder roomRef,
			String dbName) 
	{
		return buildBoardForm(roomRef, dbName);
	}
	
	@Override
	protected GameType getRoomKind()
	{
		return GameType.OXO;
	}
	
	private OxoBoardForm buildBoardForm(EmptyHolder roomRef, String roomId)
	{
		// PLAYER_COUNT comes from the implemented TicTacToeConstants and is passed as the form's
		// own player number.
		return new OxoBoardForm(uiFactory, client, handler, 
				PLAYER_COUNT, roomRef, roomId);
	}
	
	@Override
	public void onRoomFlag(EmptyHolder roomRef, String roomId, Boolean opened) 
	{		
		// The ready message is sent only when opening the room succeeds.
		if (buildBoardForm(roomRef, roomId).openRoom())
			handler.sendFormReady(roomRef, roomId, opened);
	}

	@Override
	public void onPlayroomUpdate(EmptyHolder roomRef, String roomId,
			Collection<String> players) 
	{
		buildBoardForm(roomRef, roomId).showPlayers(players);
	}
	
	public void onRoomUser(EmptyHolder roomRef, String roomId, TicTacToeSnapshot shot) 
	{
		buildBoardForm(roomRef, roomId).onShot(shot);
	}

	public void onMoveRequest(EmptyHolder roomRef, String roomId, Integer playingPlayer, 
			Collection<MoveLocation> possibleCoordinates, Integer turnTime) 
	{
		buildBoardForm(roomRef, roomId).startMoveRequest(playingPlayer, 
				possibleCoordinates, turnTime);
	}
	
	public void onMovePlayed(EmptyHolder roomRef, String roomId, Integer playerNum, 
			MoveLocation moveCoord, Integer moveTime) 
	{
		buildBoardForm(roomRef, roomId).applyRemoteMove(playerNum, moveCoord, moveTime);
	}
}
