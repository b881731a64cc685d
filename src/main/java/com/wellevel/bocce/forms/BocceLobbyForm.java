/*
 * Lobby for bocce rooms: it supplies the room list panel and, for each room event passed in by the
 * message handler, builds a new BocceGameForm for that room handle and name and forwards the event
 * to it. Because a new game form is created for every event, nothing carries over between calls
 * except what the play room form itself holds.
 */
package com.wellevel.bocce.forms;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.Item;
import com.wellevel.bocce.model.GameEvents;
import com.wellevel.bocce.model.GameSnapshot;
import com.wellevel.bocce.model.ShotData;

import java.util.Collection;

public class BocceLobbyForm extends LobbyPanelBase 
implements Item, GameEvents {
	
	private GameClient gameClient;

	protected String getFormName() {
		return "FORM_LOBBY_BOCCE";
	}

	@Override
	protected PlayroomListPanel getPlayroomPanel(EmptyHolder handle) {
		return new BocceRoomForm(uiFactory, gameClient, handler, handle, getFormName(), false);
	}

	@Override
	protected PlayRoomController getRoomPanel(EmptyHolder handle, String name) {
		return createBoceForm(handle, name);
	}

	@Override
	protected AppConstants.GameType getRoomKind() {
		return AppConstants.GameType.BOCCE;
	}

	public BocceLobbyForm(Session session, GameClient client, GameForm handler) {
		super(session, client, handler);
		// Kept so that every game form created here gets the same client.
		this.gameClient = client;
	}

	private BocceGameForm createBoceForm(EmptyHolder handle, String name) {
		return new BocceGameForm(
				uiFactory, gameClient, handler, GameEvents.VERSION, handle, name);
	}

	/**
	 * The handler reports the room ready only when openRoom returns true; otherwise nothing is
	 * sent.
	 */
	@Override
	public void onRoomFlag(EmptyHolder handle, String name, Boolean joined) {
		if (createBoceForm(handle, name)
				.openRoom()) {
			handler.sendFormReady(handle, name, joined);
		}
	}

	@Override
	public void onPlayroomUpdate(EmptyHolder handle, String name, Collection<String> users) {
		createBoceForm(handle, name)
			.showPlayers(users);
	}
	
	public void onGameStatus(EmptyHolder handle, String name, GameSnapshot state) {
		createBoceForm(handle, name)
			.showGameStatus(state);
	}
	
	public void onMoveRequest(EmptyHolder handle, String name, Integer playerNum,
			ShotData shot, Integer timerValue) {
		createBoceForm(handle, name)
			.onMoveRequest(playerNum, shot, timerValue);
	}
	
	public void onRoomUser(EmptyHolder handle, String name, ShotData action) {
		createBoceForm(handle, name)
			.onShot(action);
	}
	
	/**
	 * applied is passed through unchanged, and onMoveApplied uses it to decide whether this client
	 * receives the ball callbacks that send snapshots back.
	 */
	public void onMovePlayed(
			EmptyHolder handle, 
			String name, 
			Integer playerNum,
			ShotData action, 
			Integer timerValue, 
			Boolean applied) {
		createBoceForm(handle, name)
			.onMoveApplied(playerNum, action, timerValue, applied);
	}
}
