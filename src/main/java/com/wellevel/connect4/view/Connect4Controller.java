/*
 * Connects the network protocol to the Connect 4 lobby. It supplies Connect4Message instances to
 * the GameForm base, decodes each incoming server event and forwards it to the lobby form, and
 * encodes the local player's move for sending. Each event's fields are read in a fixed order after
 * the event enum, so every case must read exactly what the server wrote for that event. The lobby
 * form is the view that createView built, cached under a concrete type by the constructor.
 */
package com.wellevel.connect4.view;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.protocol.gameplay.games.connect4.BoardState;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Message;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Messages;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;

import java.util.Collection;

public class Connect4Controller extends GameForm implements ItemSource, Connect4Messages
{
	/**
	 * Same object as the inherited view, typed as Connect4LobbyForm so the handlers can call its
	 * game-specific methods.
	 */
	private Connect4LobbyForm lobbyForm;
	
	@Override
	public Item getItem()
	{
		return view;
	}

	@Override
	protected LobbyPanelBase createView (Session windowFactory)
	{
		return new Connect4LobbyForm (windowFactory, session, this);
	}

	@Override
	protected PlayroomSession createRequest (NetMessage message)
	{
		return new Connect4Message (message);
	}

	@Override
	protected RoomMessage newMessage ()
	{
		return new Connect4Message (true, false);
	}

	@Override
	protected PlayroomSession newMessage2 ()
	{
		return new Connect4Message (false, true);
	}

	public Connect4Controller (Session windowFactory, GameClient session)
	{
		super(windowFactory, session);
		// The cast relies on createView having built a Connect4LobbyForm to serve as view.
		lobbyForm = (Connect4LobbyForm)view;
	}

	@Override
	protected void handleRequest (EmptyHolder roomRef, PlayroomSession message)
	{
		// Rewraps the incoming message as a Connect4Message so the game-specific readers, such as
		// the board-state and move-location readers, are available.
		Connect4Message msg = new Connect4Message (message);
		// The first field is the server event, and the reads that follow depend on which event it
		// is.
		Connect4Constants.ServerEvent action = msg.readEnum (Connect4Constants.ServerEvent.class);
		switch (action)
		{
			case ON_GAME_STATUS :
			{
				String roomId = msg.readString ();
				BoardState boardState = msg.readBoardState ();
				lobbyForm.onRoomUser (roomRef, roomId, boardState);
				break;
			}
			
			case ON_MOVE_REQUEST :
			{
				String roomId = msg.readString ();
				Integer playerNum = msg.readInt ();
				// Read order: room id, player number, offered moves, then timer value; this must
				// match the order in which the server wrote them.
				Collection<MoveLocation> moves = msg.getRangeSettingsList ();
				Integer timerValue = msg.readInt ();
				lobbyForm.requestMove (roomRef, roomId, playerNum, moves, timerValue);
				break;
			}
			
			case ON_MOVE_PLAYED :
			{
				String roomId = msg.readString ();
				Integer playerNum = msg.readInt ();
				MoveLocation moveLocation = msg.readMoveLocation ();
				Integer timerValue = msg.readInt ();
				lobbyForm.applyRemoteMove (roomRef, roomId, playerNum, moveLocation, timerValue);
				break;
			}

			// Any event not listed above is logged and ends the whole process with exit status 1.
			default:
        System.err.println("Unhandled message " + action.toString());
        System.exit(1);
        break;
		}
	}
	
	public void sendMove (EmptyHolder roomRef, String roomId, Integer playerNum, MoveLocation moveLocation, Integer timerValue)
	{
		// Writes the client event, then the room id, player number, chosen move and remaining
		// timer value, in that order.
		Connect4Message msg = new Connect4Message (false, false);
		msg.writeEnum (ClientEvent.ON_MOVE_PLAYED);
		msg.writeString (roomId);
		msg.writeInt (playerNum);
		msg.applyRange (moveLocation);
		msg.writeInt (timerValue);
		session.send (msg);
	}
}
