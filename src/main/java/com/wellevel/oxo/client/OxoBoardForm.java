/*
 * Drives one tic-tac-toe play room on the client. createGameBoard builds the BoardState, canvas
 * and click handler and stores the state and handler in the room form's properties; later server
 * callbacks find the form by "FORM_PLAY_ROOM#" + roomId and fetch them from there. A move request
 * enables clicks and stores the allowed coordinates and mover, onClick checks a click against them
 * and sends the move, remote moves place marks, and the game end highlights the reported
 * coordinates and disables clicks.
 */
package com.wellevel.oxo.client;

import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.game.tictactoe.TicTacToeConstants;
import com.wellevel.game.tictactoe.TicTacToeSnapshot;
import com.wellevel.game.tictactoe.TicTacToeStatus;

import java.util.Collection;

public class OxoBoardForm extends PlayRoomController implements BoardClickHandler.Listener
{
	/**
	 * Indexed by player number, both for the player's colour and for the painter's palette, so
	 * player numbers must be 0 or 1.
	 */
	private static final Color[] colors = { Color.RED, Color.CYAN };
	public OxoBoardForm(Session session, GameClient client, GameForm handler,
			Integer me, EmptyHolder roomRef, String roomId) 
	{
		super(session, client, handler, me, roomRef, roomId);
	}

	@Override
	protected Point getPoint()
	{
		return windowFactory.loadImage("oxo");
	}

	@Override
	protected GameType getTitleBuilder()
	{
		return GameType.OXO;
	}

	@Override
	protected Integer getMaxTimeout() 
	{
		return 0;
	}

	@Override
	protected Color getPlayerColor(Integer playerNum)
	{
		return colors[playerNum.intValue()];
	}

	@Override
	protected void onOpened()
	{
		UsageLogger gameForm = getSoundHelper(playRoomForm);
		gameForm.removeKey("move_pawn");
	}
	
	@Override
	protected ImageFit createGameBoard() 
	{
		BoardState state = new BoardState(windowFactory, colors);
		// Stored on the form so callbacks that only hold the form can reach the board; those
		// callbacks depend on this having run.
		playRoomForm.getProperties().put("BOARD", state);
		
		ImageFit ui = windowFactory.createCanvas(ImageFit.FitMode.CROP, state.getPainter(),
				state.getBoardWidth(), state.getBoardHeight());
		
		BoardClickHandler handler = new BoardClickHandler();
		playRoomForm.getProperties().put("BOARD_SEIZURE_HELPER", handler);
		// The handler maps clicks onto the grid and reports them back to this object as
		// onClick(row, col).
		handler.configure(TicTacToeConstants.ROWS, TicTacToeConstants.COLUMNS, this);
		ui.setImage(handler);
		
		return ui;
	}
	
	private BoardState getBoardState(Control form)
	{
		return (BoardState) form.getProperties().get("BOARD");
	}
	
	private BoardClickHandler getClickHandler(Control form)
	{
		return (BoardClickHandler) form.getProperties().get("BOARD_SEIZURE_HELPER");
	}
	
	public void onShot(TicTacToeSnapshot shot) 
	{
		// When no form is open for this room the snapshot is ignored.
		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form != null) {
			BoardState state = getBoardState(form);
			state.loadBoard(shot);
			
			ImageFit ui = (ImageFit) form.findComponent("DRA_GAME");
			ui.refresh();
			
			// Clock values are applied by position: the first entry goes to player 0, the second
			// to player 1.
			Integer i = 0;
			for (Integer time : shot.getPositions()) {
				updateClock(form, i, time);
				i += 1;
			}
		}		
	}
	
	public void startMoveRequest(Integer playingPlayer, 
				Collection<MoveLocation> possibleCoordinates, Integer turnTime) 
	{
		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form != null) {
			BoardState state = getBoardState(form);
			state.setSelectableCoords(possibleCoordinates);
			
			ImageFit ui = (ImageFit) form.findComponent("DRA_GAME");
			ui.refresh();
			
			form.getProperties().put("PLAYING_PLAYER_NUM", playingPlayer);
			// Saved for onClick, which validates the clicked cell and names the mover from these
			// values.
			form.getProperties().put("POSSIBLE_COORDS", possibleCoordinates);
			BoardClickHandler handler = getClickHandler(form);
			handler.setEnabled(true);
			
			startTimer(form, playingPlayer, turnTime, true);
			
			form.markHandled();
		}
	}

	@Override
	public Boolean onPress(Integer row, Integer col) 
	{
		return false;
	}

	@Override
	public void onDrag(Double x, Double y) 
	{		
	}

	@Override
	public void onRelease(Boolean isInside, Integer row, Integer col, Integer x, Integer y) 
	{		
	}

	@Override
	public void onClick(Integer row, Integer col) 
	{
		// Requires a prior move request to have stored the coordinates; a click on a cell not in
		// the list does nothing.
		Collection<MoveLocation> coords = (Collection<MoveLocation>) playRoomForm.getProperties().get("POSSIBLE_COORDS");
		Boolean found = false;
		MoveLocation coord = null;
		for (MoveLocation _coord : coords) {
			// equals compares the boxed row and column by value, so separately boxed Integers
			// still match.
			if (_coord.getRow().equals(row) && _coord.getColumn().equals(col)) {
				found = true;
				coord = _coord;
				break;
			}
		}
		
		if (found) {
			Integer myPlayer = (Integer) playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");
			
			// Disable clicking on the form now that a move has been played
			BoardClickHandler handler = getClickHandler(playRoomForm);
			handler.setEnabled(false);
			
			clearReadyLabels();
			// The timer is stopped before its value is read, so the time sent with the move is the
			// time at the click.
			stopTimer();
			
			Integer moveTime = getTimerValue(playRoomForm, myPlayer);
			
			((OxoGameController)gameController).sendMovePlayed(roomRef, roomId, myPlayer, coord, moveTime);			
		}
	}
	
	public void applyRemoteMove(Integer playerNum, MoveLocation moveCoord, 
			Integer moveTime) 
	{
		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form != null) {
			ImageFit ui = (ImageFit) form.findComponent("DRA_GAME");
			
			clearReadyLabels();
			stopTimer();
			// The server's move time replaces the local clock for the player who moved.
			updateClock(form, playerNum, moveTime);
			UsageLogger gameForm = getSoundHelper(form);
			gameForm.logDefault("move_pawn");
			
			BoardState state = getBoardState(form);
			// Placing the mark also clears the selectable coordinates; the refresh below makes it
			// visible.
			state.placeMark(moveCoord, playerNum);
			ui.refresh();
		}
	}

	@Override
	protected String describeOutcome(GameEndInfo _status) 
	{
		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form != null) {
			TicTacToeStatus status = (TicTacToeStatus) _status;
			// Disable clicking on the board once the game has ended
			BoardClickHandler handler = getClickHandler(form);
			handler.setEnabled(false);
			
			BoardState state = getBoardState(form);
			// The status's moves become the highlighted coordinates; the painter joins the first
			// three of them.
			state.setHighlightedCoords(status.getMoves());
			
			ImageFit ui = (ImageFit) form.findComponent("DRA_GAME");
			ui.refresh();
		}
		
		// Returns null whether or not the room form was found.
		return null;
	}
}
