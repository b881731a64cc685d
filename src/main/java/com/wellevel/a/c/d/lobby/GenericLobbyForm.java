/*
 * Connects the Memory game's network messages to its lobby view. The GameForm base calls
 * createView, createRequest, newMessage and newMessage2 to get the view and message objects, and
 * the constructor then keeps that view with its concrete type. handleRequest decodes an incoming
 * message by reading its type first and then that type's fields in a fixed order, and hands them
 * with the holder to the lobby. sendMovePlayed builds an outgoing move message and sends it
 * through the inherited session.
 */
package com.wellevel.a.c.d.lobby;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.game.memory.MemoryConstants;
import com.wellevel.game.memory.MemoryGame;
import com.wellevel.game.memory.MemoryListener;
import com.wellevel.game.memory.MemorySnapshot;
import com.wellevel.game.memory.MemorySummary;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;

public class GenericLobbyForm extends GameForm implements ItemSource, MemoryListener
{
	/**
	 * Same object as view, held as a MemoryLobbyForm so handleRequest can call the Memory-specific
	 * callbacks.
	 */
	private MemoryLobbyForm lobby;

	@Override
	public Item getItem()
	{
		return view;
	}

	@Override
	protected LobbyPanelBase createView(Session layout)
	{
		return new MemoryLobbyForm(layout, session, this);
	}

	@Override
	protected PlayroomSession createRequest(NetMessage msg)
	{
		return new MemoryGame(msg);
	}

	/**
	 * The two factory methods differ only in which of MemoryGame's two boolean flags is set.
	 */
	@Override
	protected RoomMessage newMessage()
	{
		return new MemoryGame(true, false);
	}

	@Override
	protected PlayroomSession newMessage2()
	{
		return new MemoryGame(false, true);
	}

	public GenericLobbyForm(Session layout, GameClient client)
	{
		super(layout, client);
		// The base constructor is expected to have set view from createView, so this cast
		// holds only while that method returns a MemoryLobbyForm.
		this.lobby = (MemoryLobbyForm)view;
	}

	@Override
	protected void handleRequest(EmptyHolder holder, PlayroomSession msg)
	{
		MemoryGame req = new MemoryGame(msg);
		// Each read consumes the next field of the message, so the reads in every case must follow
		// the sender's order; one read out of place shifts every later value.
		MemoryConstants.MessageType type = req.readEnum(MemoryConstants.MessageType.class);
		switch (type)
		{
			case ON_GAME_STATUS: 
			{
				String roomId = req.readString();
				MemorySnapshot snapshot = req.createSnapshot();
				lobby.onGameStatus(holder, roomId, snapshot);
				break;
			}
			case ON_MOVE_REQUEST: 
			{
				String roomId = req.readString();
				Integer playerNum = req.readInt();
				Integer index = req.readInt();
				lobby.onMoveRequest(holder, roomId, playerNum, index);
				break;
			}
			case ON_MOVE_PLAYED: 
			{
				String roomId = req.readString();
				Integer playerNum = req.readInt();
				MemorySummary summary = req.createSummary();
				Integer index = req.readInt();
				lobby.onMovePlayed(holder, roomId, playerNum, summary, index);
				break;
			}
			default: 
				// An unrecognised type is printed to standard error, and System.exit(1) then ends
				// the whole process.
				System.err.println("Unhandled message " + type.toString()); System.exit(1);
		}
	}
	/**
	 * Fields are written in the same order handleRequest reads an ON_MOVE_PLAYED message: type,
	 * room id, player number, move, index.
	 */
	public void sendMovePlayed(EmptyHolder holder, String roomId, Integer playerNum, MoveLocation move, Integer index)
	{
		MemoryGame req = new MemoryGame(false, false);
		req.writeEnum(MemoryListener.EventType.ON_MOVE_PLAYED);
		req.writeString(roomId);
		req.writeInt(playerNum);
		req.applyRange(move);
		req.writeInt(index);
		// The holder argument is not written into the message; only the five fields above go out.
		session.send(req);
	}
}
