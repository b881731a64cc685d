/*
 * Connects the network to the bocce lobby. It builds the lobby view and the bocce message types,
 * decodes each incoming room request by its event type, and hands the decoded fields to the lobby.
 * It also encodes the three outgoing move messages that the game form sends. Messages are read and
 * written as ordered sequences of fields, so the reads in each case must follow the order in which
 * the fields were written.
 */
package com.wellevel.bocce.forms;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.bocce.model.BocceMessage;
import com.wellevel.bocce.model.GameEvents;
import com.wellevel.bocce.model.GameSnapshot;
import com.wellevel.bocce.model.MoveEvents;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.playroom.message.PlayroomSession;

public class BocceMessageHandler extends GameForm 
implements ItemSource, MoveEvents {

	private BocceLobbyForm lobby;
	
	@Override
	public Item getItem() {
		return view;
	}
	
	@Override
	protected LobbyPanelBase createView(Session session) {
		// The lobby receives this handler's client together with the handler itself, which the
		// lobby uses to create game forms and to report rooms ready.
		return new BocceLobbyForm(session, this.session, this);
	}
	
	@Override
	protected PlayroomSession createRequest(NetMessage data) {
		return new BocceMessage(data);
	}
	
	@Override
	protected RoomMessage newMessage() {
		return new BocceMessage(true, false);
	}

	@Override
	protected PlayroomSession newMessage2() {
		return new BocceMessage(false, true);
	}

	public BocceMessageHandler(Session session, GameClient client) {
		super(session, client);
		// The cast assumes the base class built its view through createView, which returns a
		// BocceLobbyForm.
		this.lobby = (BocceLobbyForm)view;
	}

	@Override
	protected void handleRequest(EmptyHolder handle, PlayroomSession msg) {
		// The event type is read first, and every later read depends on it.
		BocceMessage roomMsg = new BocceMessage(msg);
		GameEvents.EventType type = roomMsg.readEnum(GameEvents.EventType.class);
		String name;
		Integer playerNum;
		Integer timerValue;
		GameSnapshot state;
		ShotData shot;
		Boolean applied;
		switch(type) {
		case ON_GAME_STATUS: 
			name = roomMsg.readString();
			state = roomMsg.buildState();
			lobby.onGameStatus(handle, name, state);
			break;
		case ON_MOVE_REQUEST:
			name = roomMsg.readString();
			playerNum = roomMsg.readInt();
			shot = roomMsg.buildShot();
			timerValue = roomMsg.readInt();
			lobby.onMoveRequest(handle, name, playerNum, shot, timerValue);
			break;
		case ON_MOVE_UPDATED:
			name = roomMsg.readString();
			shot = roomMsg.buildShot();
			lobby.onRoomUser(handle, name, shot);
			break;
		// Carries the same fields as ON_MOVE_REQUEST, followed by the applied flag.
		case ON_MOVE_PLAYED:
			name = roomMsg.readString();
			playerNum = roomMsg.readInt();
			shot = roomMsg.buildShot();
			timerValue = roomMsg.readInt();
			applied = roomMsg.readBoolean();
			lobby.onMovePlayed(handle, name, playerNum, shot, timerValue, applied);
			break;
		default:
			// Unknown event: abort the client.
			System.err.println("Unhandled message " + type.toString());
			System.exit(1);
			break;
		}
	}

	/**
	 * Each send writes the event type, then the room id, then the payload; roomRef is not written
	 * into any of the three messages.
	 */
	public void sendMoveUpdated(EmptyHolder roomRef, String roomId,
			ShotData shot) {
		BocceMessage moveMsg = new BocceMessage(false, false);
		moveMsg.writeEnum(MoveEvents.MoveEventType.ON_MOVE_UPDATED);
		moveMsg.writeString(roomId);
		moveMsg.applyShot(shot);
		session.send(moveMsg);
	}

	/**
	 * Fields are written in this order: room id, player number, shot, timer value.
	 */
	public void sendMovePlayed(EmptyHolder roomRef, String roomId,
			Integer playerNum, ShotData shot, Integer timerValue) {
		BocceMessage moveMsg = new BocceMessage(false, false);
		moveMsg.writeEnum(MoveEvents.MoveEventType.ON_MOVE_PLAYED);
		moveMsg.writeString(roomId);
		moveMsg.writeInt(playerNum);
		moveMsg.applyShot(shot);
        moveMsg.writeInt(timerValue);
		session.send(moveMsg);
	}

	public void sendMoveApplied(EmptyHolder roomRef, String roomId,
			GameSnapshot status) {
		BocceMessage moveMsg = new BocceMessage(false, false);
		moveMsg.writeEnum(MoveEvents.MoveEventType.ON_MOVE_APPLIED);
		moveMsg.writeString(roomId);
		moveMsg.applyState(status);
		session.send(moveMsg);
	}

}
