/*
 * Connects the Othello game's network messages to the Othello lobby. The GameForm base calls
 * createView, createRequest, newMessage and newMessage2 to get the view and message objects, and
 * the constructor keeps that view as an OthelloLobby. handleRequest reads the message type and
 * then that type's fields in a fixed order, and forwards them with the holder to the lobby, which
 * reaches the room's play form. OthelloPlayForm calls sendMovePlayed when the local player picks a
 * move.
 */
package com.wellevel.a.c.d.othello;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.game.othello.OthelloConstants;
import com.wellevel.game.othello.OthelloGame;
import com.wellevel.game.othello.OthelloListener;
import com.wellevel.game.othello.OthelloSnapshot;
import com.wellevel.game.othello.OthelloState;
import com.wellevel.playroom.message.PlayroomSession;

import java.util.Collection;

public class OthelloGameForm extends GameForm
	implements ItemSource, OthelloListener
{
	/**
	 * Same object as view, held as an OthelloLobby so handleRequest can call the Othello-specific
	 * callbacks.
	 */
	private OthelloLobby lobby;

	@Override
	public Item getItem()
	{
		return view;
	}

	@Override
	protected LobbyPanelBase createView(Session layout)
	{
		return new OthelloLobby(layout, session, this);
	}

	@Override
	protected PlayroomSession createRequest(NetMessage msg)
	{
		return new OthelloGame(msg);
	}

	/**
	 * The two factory methods differ only in which of OthelloGame's two boolean flags is set.
	 */
	@Override
	protected RoomMessage newMessage()
	{
		return new OthelloGame(true, false);
	}

	@Override
	protected PlayroomSession newMessage2()
	{
		return new OthelloGame(false, true);
	}

	public OthelloGameForm(Session layout, GameClient client)
	{
		super(layout, client);
		// The base constructor is expected to have set view from createView, so this cast
		// holds only while that method returns an OthelloLobby.
		this.lobby = (OthelloLobby)view;
	}

	@Override
	protected void handleRequest(EmptyHolder holder, PlayroomSession msg)
	{
		OthelloGame req = new OthelloGame(msg);
		// Every later read depends on the one before it, so each case must read fields in exactly
		// the sender's order.
		OthelloConstants.MessageType type = req.readEnum(OthelloConstants.MessageType.class);
		switch (type)
		{
			case ON_GAME_STATUS: 
			{
				String roomId = req.readString();
				OthelloSnapshot snapshot = req.createSnapshot();
				lobby.onGameStatus(holder, roomId, snapshot);
				break;
			}
			case ON_MOVE_REQUEST: 
			{
				String roomId = req.readString();
				Integer playerNum = req.readInt();
				// In this message the list of possible moves sits between the player number and
				// the index.
				Collection<OthelloState> moves = req.getStates();
				Integer index = req.readInt();
				lobby.onMoveRequest(holder, roomId, playerNum, moves, index);
				break;
			}
			case ON_MOVE_PLAYED: 
			{
				String roomId = req.readString();
				Integer playerNum = req.readInt();
				OthelloState move = req.createState();
				Integer index = req.readInt();
				lobby.onMovePlayed(holder, roomId, playerNum, move, index);
				break;
			}
			default: 
				// An unrecognised type is printed to standard error, and System.exit(1) then ends
				// the whole process.
				System.err.println("Unhandled message " + type.toString()); System.exit(1);
		}
	}
	/**
	 * Written in the same order handleRequest reads ON_MOVE_PLAYED: type, room id, player
	 * number, move, index.
	 */
	public void sendMovePlayed(EmptyHolder holder, String roomId, Integer playerNum, OthelloState move, Integer index)
	{
		OthelloGame req = new OthelloGame(false, false);
		req.writeEnum(OthelloListener.EventType.ON_MOVE_PLAYED);
		req.writeString(roomId);
		req.writeInt(playerNum);
		req.writeProfile(move);
		req.writeInt(index);
		// The holder argument is not written into the message; only the five fields above go out.
		session.send(req);
	}
}
