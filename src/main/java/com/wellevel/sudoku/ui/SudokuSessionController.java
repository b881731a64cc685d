/*
 * Client-side Sudoku game controller. It creates the Sudoku lobby view, decodes incoming server
 * messages and hands each one to the lobby, and encodes the local player's moves. Each message
 * starts with an event enum followed by fields read in a fixed order. sendMove writes a move event
 * as enum, room id, player number, move and clock.
 */
package com.wellevel.sudoku.ui;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.room.RoomMessage;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.sudoku.SudokuCell;
import com.wellevel.sudoku.SudokuConstants;
import com.wellevel.sudoku.SudokuGame;
import com.wellevel.sudoku.SudokuMove;
import com.wellevel.sudoku.SudokuMoveEvents;
import com.wellevel.sudoku.SudokuBoard;

public class SudokuSessionController extends GameForm implements ItemSource, SudokuMoveEvents {
	/**
	 * The same object as view, typed as the lobby so that handleRequest can call its Sudoku event
	 * methods.
	 */
	private SudokuLobbyForm lobby;

	@Override
	public Item getItem() {
		return view;
	}


    @Override
    protected LobbyPanelBase createView(Session windowFactory)
    {
        return new SudokuLobbyForm(windowFactory, session, this);
    }

    @Override
    protected PlayroomSession createRequest(NetMessage session8)
    {
        return new SudokuGame(session8);
    }

    @Override
    protected RoomMessage newMessage()
    {
        return new SudokuGame(true, false);
    }

    @Override
    protected PlayroomSession newMessage2()
    {
        return new SudokuGame(false, true);
    }

	public SudokuSessionController (Session windowFactory, GameClient client) {
		super(windowFactory, client);

	    // The base constructor is expected to have made view through createView, so this cast
	    // gives a SudokuLobbyForm.
	    lobby = (SudokuLobbyForm) view;	
	}

	@Override
	protected void handleRequest(EmptyHolder contextHolder, PlayroomSession master2Message) {

		SudokuGame response = new SudokuGame(master2Message);

		// The event enum is read first, and the remaining fields follow in the order each case
		// reads them.
		SudokuConstants.SudokuGameEvent action = response.readEnum(SudokuConstants.SudokuGameEvent.class);

		switch (action) {
		case ON_GAME_STATUS:

			String inRoomId = response.readString();
			SudokuBoard board  = response.currentBoard();

			lobby.onGameStatus(contextHolder, inRoomId, board);
			break;

		case ON_MOVE_REQUEST:

			inRoomId = response.readString();
			Integer playerNum = response.readInt();
			Integer timeoutSeconds = response.readInt();

			lobby.onPlayerTurn(contextHolder, inRoomId, playerNum, timeoutSeconds);
			break;

		case ON_MOVE_PLAYED:

			inRoomId = response.readString();
			playerNum = response.readInt();
			SudokuCell newCell = response.currentCell();
			Integer clockDuration = response.readInt();

			lobby.onMovePlayed(contextHolder, inRoomId, playerNum, newCell, clockDuration);
			break;
			
		// Any other event prints its name and ends the whole process through System.exit(1).
		default:
			System.err.println("Unhandled message " + action.toString());
			System.exit(1);
		}
	}
	
	/**
	 * Called from SudokuRoomForm.onMove with the player number stored at the start of the turn and
	 * the current clock value.
	 */
	public void sendMove(EmptyHolder contextHolder, String master1RoomId, Integer playerNum, SudokuMove move, Integer clockDuration) {
		
		SudokuGame session2 = new SudokuGame(false, false);
		session2.writeEnum(MoveEventType.ON_MOVE_PLAYED);
		session2.writeString(master1RoomId);
		session2.writeInt(playerNum);
		session2.writeMove(move);
		session2.writeInt(clockDuration);

		session.send(session2);
	}
}
