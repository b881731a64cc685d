/*
 * Connects a networked game session to a checkers lobby view. createView builds the CheckersLobby
 * that getItem exposes, and the message hooks create CheckersGame messages with different flag
 * pairs. handleRequest decodes each incoming message and hands it to a lobby method. Every payload
 * starts with an event enum, followed by fields whose read order is fixed per event.
 * sendMovePlayed writes its fields in the same order that the ON_MOVE_PLAYED branch reads them.
 */
package com.wellevel.checkers.board;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.checkers.CheckersConfig.CheckersEvent;
import com.wellevel.checkers.CheckersGame;
import com.wellevel.checkers.CheckersListener;
import com.wellevel.checkers.MoveRecord;
import com.wellevel.checkers.PiecesSnapshot;
import com.wellevel.playroom.message.PlayroomSession;

import java.util.Collection;

public class RemoteGameClient extends GameForm implements ItemSource, CheckersListener {
	/**
	 * Casts the inherited view to CheckersLobby so dispatch can reach lobby-specific methods; the
	 * cast relies on createView returning a CheckersLobby.
	 */
	private CheckersLobby handler2 = (CheckersLobby) view;
	@Override
	public Item getItem() {
		return view;
	}

	@Override
	protected LobbyPanelBase createView(Session resources) {
		return new CheckersLobby(resources, session, this);
	}

	public RemoteGameClient(Session resources, GameClient client) {
		super(resources, client);
	}

	@Override
	protected RoomMessage newMessage() {
		return new CheckersGame(true, false);
	}
	
	@Override
	protected PlayroomSession newMessage2() {
		return new CheckersGame(false, true);
	}

	@Override
	protected PlayroomSession createRequest(NetMessage response) {
		return new CheckersGame(response);
	}

	/**
	 * Fields are read one after another from the wrapped message, so each branch must read them in
	 * exactly the order the sender wrote them, or every later read is misaligned.
	 */
	@Override
	protected void handleRequest(EmptyHolder evt, PlayroomSession message) {
		CheckersGame msg = new CheckersGame(message);
		CheckersEvent event = msg.readEnum(CheckersEvent.class);

		String id; Integer playerNum; Integer len, num; Boolean flip; Collection<MoveRecord> availMoves;
		switch (event) {
		case ON_MOVE_PLAYED:
			id = msg.readString();
			playerNum = msg.readInt();
			MoveRecord record = msg.getMoveRecord();
			len = msg.readInt();
			handler2.applyRemoteMove(evt, id, playerNum, record, len);
			break;
		case ON_MOVE_COMPLETE:
			id = msg.readString();
			playerNum = msg.readInt();
			handler2.refresh(evt, id, playerNum);
			break;
		case ON_COORDS_FLIPPED:
			id = msg.readString();
			flip = msg.readBoolean();
			handler2.setCoordsFlipped(evt, id, flip);
			break;
		case ON_GAME_STATUS:
			id = msg.readString();
			PiecesSnapshot placements = msg.getSnapshot();
			handler2.loadState(evt, id, placements);
			break;
		case ON_MOVE_REQUEST:
			id = msg.readString();
			playerNum = msg.readInt();
			availMoves = msg.getMoveRecords();
			num = msg.readInt();
			handler2.beginTurn(evt, id, playerNum, availMoves, num);
			break;
		default:
			System.err.println("Unhandled message " + event.toString());
			System.exit(1);
			break;
		}
	}
	
	/**
	 * Writes the enum, id, player number, move record and length, in that order, then passes the
	 * message to the session.
	 */
	public void sendMovePlayed(EmptyHolder evt, String id, Integer playerNum, MoveRecord record, Integer len) {
		CheckersGame msg = new CheckersGame(false, false);
		msg.writeEnum(MoveEvent.ON_MOVE_PLAYED);
		msg.writeString(id);
		msg.writeInt(playerNum);
		msg.writeMoveRecord(record);
		msg.writeInt(len);
		session.send(msg);		
	}
}
