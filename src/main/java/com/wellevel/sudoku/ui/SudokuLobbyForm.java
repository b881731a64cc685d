/*
 * Lobby panel for Sudoku that routes server events for a room to a SudokuRoomForm. Each event
 * builds a new room form through createRoom. The form finds the play-room window by room id on
 * every call and keeps board and input state in that window's properties, so separate form objects
 * reach the same state. Events for a room whose window is not open are dropped inside the form.
 */
package com.wellevel.sudoku.ui;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.Item;
import com.wellevel.sudoku.SudokuBoard;
import com.wellevel.sudoku.SudokuCell;
import com.wellevel.sudoku.SudokuConstants;

import java.util.Collection;

 public class SudokuLobbyForm extends LobbyPanelBase implements Item, SudokuConstants {

     private GameClient session8;
 
     protected String getFormName()
     {
         return "FORM_LOBBY_SUDOKU";
     }

     @Override
     protected PlayroomListPanel getPlayroomPanel(EmptyHolder contextHolder)
     {
         // The form name doubles as the play panel's form id.
         return new SudokuPlayForm(uiFactory, session8, handler, contextHolder, getFormName(), false);
     }

     @Override
     protected PlayRoomController getRoomPanel(EmptyHolder contextHolder, String roomId)
     {
         return createRoom(contextHolder, roomId);
     }

     @Override
     protected AppConstants.GameType getRoomKind()
     {
         return AppConstants.GameType.SUDOKU;
     }

     public SudokuLobbyForm(Session session, GameClient session8, GameForm masterMessage)
     {
         super( session, session8, masterMessage);
         this.session8 = session8;
     }
 
	private SudokuRoomForm createRoom(EmptyHolder contextHolder, String roomId) {
		// MAX_PLAYERS comes from SudokuConstants, which this class implements.
		return new SudokuRoomForm(uiFactory, session8, handler, MAX_PLAYERS, contextHolder, roomId);
	}

	@Override
	public void onRoomFlag(EmptyHolder contextHolder, String inRoomId, Boolean on) {
		// The flag is passed to sendFormReady only when openRoom returns true.
		if (!createRoom(contextHolder, inRoomId).openRoom())
			return;		
		handler.sendFormReady(contextHolder, inRoomId, on);
	} 

	@Override
	public void onPlayroomUpdate(EmptyHolder contextHolder, String inRoomId, Collection<String> handles) {
		
		createRoom(contextHolder, inRoomId).showPlayers(handles);
	}

	/**
	 * Called with a full board state; the room form replaces its grid and updates the players'
	 * clocks.
	 */
	public void onGameStatus(EmptyHolder contextHolder, String inRoomId, SudokuBoard board) {
		createRoom(contextHolder, inRoomId).loadBoard(board);
	}

	public void onPlayerTurn(EmptyHolder contextHolder, String inRoomId, Integer playerNum, Integer timeoutSeconds) {

		createRoom(contextHolder, inRoomId).startTurn(playerNum, timeoutSeconds);
	}
	
	public void onMovePlayed(EmptyHolder contextHolder, String inRoomId, Integer playerNum, SudokuCell newCell, Integer clockDuration) {

		createRoom(contextHolder, inRoomId).applyMove(playerNum, newCell, clockDuration);
	}
}
