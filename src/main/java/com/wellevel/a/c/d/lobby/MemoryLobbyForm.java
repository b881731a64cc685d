package com.wellevel.a.c.d.lobby;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.chat.render.Session;
import com.wellevel.game.memory.MemoryConstants;
import com.wellevel.game.memory.MemorySnapshot;
import com.wellevel.game.memory.MemorySummary;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.Item;

import java.util.Collection;

/**
 * Main menu for Memory game.
 * 
 */
public class MemoryLobbyForm extends LobbyPanelBase implements Item, MemoryConstants {

	// ----------------------------------------
	// Properties (private)
	// ----------------------------------------

	// game client
	private GameClient context;

	// ----------------------------------------
	// Methods (protected)
	// ----------------------------------------

	// my layout
	protected String getFormName() {
		return "FORM_LOBBY_MEMORY";
	}

	// create room list
	@Override
	protected PlayroomListPanel getPlayroomPanel(EmptyHolder state) {

		// generate it
		return new MemoryGameForm(uiFactory, this.context, super.handler, state, this.getFormName(), false);

	}

	// create play room
	@Override
	protected PlayRoomController getRoomPanel(EmptyHolder state, String roomId) {
		// A new MemoryPlayForm is created on every call, and the work on the window itself is
		// looked up by room id.
		return this.createGameForm(state, roomId);
	}

	// game type
	@Override
	protected GameType getRoomKind() {
		return GameType.MEMORY;
	}

	// ----------------------------------------
	// Constructors
	// ----------------------------------------

	/**
	 * Create the lobby form.
	 * 
	 * @param context     Program state
	 * @param roomClient Lobby proxy
	 * @param handler     Window events
	 */
	public MemoryLobbyForm(Session context, GameClient roomClient, GameForm handler) {

		// base action
		super(context, roomClient, handler);

		// set values
		this.context = roomClient;

	}

	// ----------------------------------------
	// Methods (private)
	// ----------------------------------------

	// create the game form
	private MemoryPlayForm createGameForm(EmptyHolder state, String roomId) {

		// generate it
		MemoryPlayForm ret = new MemoryPlayForm(uiFactory, this.context, super.handler, MemoryConstants.LINE_LENGTH, state, roomId);

		// done
		return ret;

	}

	// open the room and report it ready
	@Override
	public void onRoomFlag(EmptyHolder state, String roomId, Boolean isCompetitive) {

		// fetch it
		MemoryPlayForm roomForm = this.createGameForm(state, roomId);

		// open the room
		if (roomForm.openRoom()) {
			// The server is told the form is ready only when openRoom reports success.
			super.handler.sendFormReady(state, roomId, isCompetitive);
		}

	}

	// show the players
	@Override
	public void onPlayroomUpdate(EmptyHolder state, String roomId, Collection<String> names) {

		// show the form
		MemoryPlayForm roomForm = this.createGameForm(state, roomId);

		// add the users
		roomForm.showPlayers(names);

	}

	// load the game
	public void onGameStatus(EmptyHolder state, String roomId, MemorySnapshot newGamePos) {

		// fetch it
		MemoryPlayForm roomForm = this.createGameForm(state, roomId);

		// add it
		roomForm.onShot(newGamePos);

	}

	// start a turn
	public void onMoveRequest(EmptyHolder state, String roomId, Integer lnTurn, Integer milliSeconds) {

		// fetch it
		MemoryPlayForm roomForm = this.createGameForm(state, roomId);

		// forward it
		roomForm.beginTurn(lnTurn, milliSeconds);

	}

	// apply a move result
	public void onMovePlayed(EmptyHolder state, String roomId, Integer lnTurn, MemorySummary results, Integer milliSeconds) {

		// fetch it
		MemoryPlayForm roomForm = this.createGameForm(state, roomId);

		// add it
		roomForm.onMoveResult(lnTurn, results, milliSeconds);

	}

}
