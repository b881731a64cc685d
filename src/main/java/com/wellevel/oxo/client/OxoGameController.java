/*
 * Connects the tic-tac-toe client to the network. It builds an OxoLobbyForm as its view, decodes
 * each incoming message by reading a message type and then that type's fields in a fixed order,
 * and forwards the fields to the lobby by room id. sendMovePlayed writes a move in the same field
 * order that the ON_MOVE_PLAYED case reads.
 */
package com.wellevel.oxo.client;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.game.tictactoe.TicTacToeConstants.MessageType;
import com.wellevel.game.tictactoe.TicTacToeGame;
import com.wellevel.game.tictactoe.TicTacToeListener;
import com.wellevel.game.tictactoe.TicTacToeSnapshot;

import java.util.Collection;

public class OxoGameController extends GameForm
	implements ItemSource, TicTacToeListener
{
	private OxoLobbyForm lobby;
	public OxoGameController(Session session, GameClient client)
	{
		super(session, client);
		// The cast assumes that view was built by createView, which always returns an
		// OxoLobbyForm.
		lobby = (OxoLobbyForm) view;
	}
	
	@Override
	public Item getItem()
	{
		return view;
	}
	
	@Override
	protected LobbyPanelBase createView(Session session)
	{
		return new OxoLobbyForm(session, this.session, this);
	}
	
	@Override
	protected PlayroomSession createRequest(NetMessage message) 
	{
		return new TicTacToeGame(message);
	}

	@Override
	protected RoomMessage newMessage()
	{
		return new TicTacToeGame(true, false);
	}
	
	@Override
	protected PlayroomSession newMessage2()
	{
		return new TicTacToeGame(false, true);
	}
	
	@Override
	protected void handleRequest(EmptyHolder extras, PlayroomSession message) 
	{
		// Fields are read in sequence, so the read order in each case must match the sender's
		// write order exactly.
		TicTacToeGame request = new TicTacToeGame(message);
		
		MessageType type = request.readEnum(MessageType.class);
		
		switch (type) {
		case ON_GAME_STATUS:
		{
			String roomId = request.readString();
			TicTacToeSnapshot shot = request.createSnapshot();
			lobby.onRoomUser(extras, roomId, shot);
		} break;
		case ON_MOVE_REQUEST:
		{
			String roomId = request.readString();
			Integer playingPlayer = request.readInt();
			// The allowed coordinates arrive as a list between the player number and the turn
			// time.
			Collection<MoveLocation> possibleCoordinates = request.getRangeSettingsList();
			Integer turnTime = request.readInt();
			
			lobby.onMoveRequest(extras, roomId, playingPlayer, possibleCoordinates, turnTime);
		} break;
		case ON_MOVE_PLAYED:
		{
			String roomId = request.readString();
			Integer playerNum = request.readInt();
			MoveLocation moveCoord = request.readMoveLocation();
			Integer moveTime = request.readInt();
			
			lobby.onMovePlayed(extras, roomId, playerNum, moveCoord, moveTime);
		} break;
		default:
			// Any other message type prints its name and ends the process with status 1.
			System.err.println("Unhandled message " + type.toString());
			System.exit(1);
			break;
		}
	}

	public void sendMovePlayed(EmptyHolder roomRef, String roomId, Integer playerNum, MoveLocation moveCoord, Integer moveTime)
	{
		// Written as type, room id, player number, move location and move time, mirroring the
		// decoding of ON_MOVE_PLAYED above.
		TicTacToeGame req = new TicTacToeGame(false, false);
		req.writeEnum(EventType.ON_MOVE_PLAYED);
		req.writeString(roomId);
		req.writeInt(playerNum);
		req.applyRange(moveCoord);
		req.writeInt(moveTime);
		
		session.send(req);
	}
}
