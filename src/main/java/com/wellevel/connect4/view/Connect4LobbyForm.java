/*
 * Connects the Connect 4 lobby to its play rooms. It tells the LobbyPanelBase base which form
 * name, list panel and game type to use, and routes each room event from the controller to a
 * Connect4GameForm for the given room. Every call builds a new Connect4GameForm, which finds its
 * open window by room id when it acts, so no per-room state is kept here.
 */
package com.wellevel.connect4.view;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.protocol.gameplay.games.connect4.BoardState;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.AppConstants.GameType;

import java.util.Collection;

public class Connect4LobbyForm extends LobbyPanelBase implements Item, Connect4Constants {
	private GameClient gameClient;

	protected String getFormName() {
		return "FORM_LOBBY_CONNECT4";
	}

	@Override
	protected PlayroomListPanel getPlayroomPanel(EmptyHolder roomRef) {
		// The room list panel for this lobby is built with showInvites set to false.
		return new Connect4RoomForm(uiFactory, gameClient, handler, roomRef, getFormName(), false);
	}

	@Override
	protected PlayRoomController getRoomPanel(EmptyHolder roomRef, String s) {
		return createRoomForm(roomRef, s);
	}

	@Override
	protected GameType getRoomKind() {
		return GameType.CONNECT4;
	}

	public Connect4LobbyForm(Session windowFactory, GameClient session, GameForm handler) {
		super(windowFactory, session, handler);
		this.gameClient = session;
	}

	private Connect4GameForm createRoomForm (EmptyHolder roomRef, String roomId) {
		// Every room is created for Connect4Constants.PLAYER_COUNT players.
		return new Connect4GameForm(uiFactory, gameClient, handler, Connect4Constants.PLAYER_COUNT, roomRef, roomId);
	}

	@Override
	public void onRoomFlag(EmptyHolder roomRef, String roomId, Boolean enableAutoStart) {
		Connect4GameForm form = createRoomForm(roomRef, roomId);
		// The ready notice goes to the server only when openRoom reports success.
		if (form.openRoom())
			handler.sendFormReady(roomRef, roomId, enableAutoStart);
	}

	@Override
	public void onPlayroomUpdate (EmptyHolder roomRef, String roomId, Collection<String> usernames)
	{
		createRoomForm(roomRef, roomId).showPlayers(usernames);
	}

	public void onRoomUser (EmptyHolder roomRef, String roomId, BoardState boardState)
	{
		createRoomForm(roomRef, roomId).onShot(boardState);
	}
	
	public void requestMove (EmptyHolder roomRef, String roomId, Integer playerNum, Collection<MoveLocation> moves, Integer timerValue)
	{
		createRoomForm(roomRef, roomId).requestMove(playerNum, moves, timerValue);
	}
	
	public void applyRemoteMove (EmptyHolder roomRef, String roomId, Integer playerNum, MoveLocation moveLocation, Integer timerValue)
	{
		createRoomForm(roomRef, roomId).applyRemoteMove(playerNum, moveLocation, timerValue);
	}
}
