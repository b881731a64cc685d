/*
 * Drives one Connect 4 play room window: it builds the board canvas with its click handler, and it
 * turns the server updates relayed by the lobby into board, timer and clock changes. The board
 * model and click handler are stored in the room form's properties under "BOARD" and
 * "BOARD_SEIZURE_HELPER", and fetched back by those keys. When a move is requested, the offered
 * cells and player number are stored and clicks are enabled; onClick matches a clicked cell
 * against them, disables input and sends the move. Each update method looks up its window by
 * "FORM_PLAY_ROOM#" plus the room id and does nothing if that window is not open.
 */
package com.wellevel.connect4.view;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.protocol.gameplay.games.connect4.BoardState;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants;
import com.wellevel.protocol.gameplay.games.connect4.Connect4EndInfo;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;

public class Connect4GameForm extends PlayRoomController implements BoardClickHandler.Listener
{
	/**
	 * Indexed by player number: player 0 is red and player 1 is yellow. The same array goes to the
	 * renderer, so pawn images match the player colours.
	 */
	private static final Session.Color[] PLAYER_COLORS = new Session.Color[]{
			Session.Color.RED, Session.Color.YELLOW
		};

	public Connect4GameForm(Session windowFactory,
							GameClient session,
							GameForm handler,
							Integer maxPlayers,
							EmptyHolder roomRef,
							String roomId)
	{
		super(windowFactory, session, handler, maxPlayers, roomRef, roomId);
	}

	@Override
	protected Point getPoint()
	{
		return windowFactory.loadImage("connect4");
	}
	
	@Override
	protected GameType getTitleBuilder()
	{
		return GameType.CONNECT4;
	}
	
	@Override
	protected Integer getMaxTimeout()
	{
		return 25;
	}
	
	@Override
	protected Session.Color getPlayerColor(Integer playerNum)
	{
		return PLAYER_COLORS[playerNum];
	}
	
	@Override
	protected void onOpened()
	{
		UsageLogger control = getSoundHelper(playRoomForm);
		// applyRemoteMove later logs this same "move_pawn" key through logDefault.
		control.removeKey("move_pawn");
	}

	@Override
	protected ImageFit createGameBoard ()
	{
		Connect4BoardModel board = new Connect4BoardModel(windowFactory, PLAYER_COLORS);
		playRoomForm.getProperties().put("BOARD", board);
		// The canvas is sized to the unscaled board image and uses the CROP fit mode.
		ImageFit game = windowFactory.createCanvas(ImageFit.FitMode.CROP, board.getRenderer(), board.getWidth(), board.getHeight());
		BoardClickHandler cbHelper = new BoardClickHandler ();
		playRoomForm.getProperties().put("BOARD_SEIZURE_HELPER", cbHelper);
		// The handler covers a WIDTH by HEIGHT grid of cells and reports clicks to this form's
		// onClick.
		cbHelper.configure(
			Connect4Constants.WIDTH, Connect4Constants.HEIGHT, this);
		game.setImage(cbHelper);
		return game;
	}

	private Connect4BoardModel buildSettingsPanel(Control control)
	{
		return (Connect4BoardModel)control.getProperties ().get ("BOARD");
	}
	
	private BoardClickHandler onContext(Control control)
	{
		return (BoardClickHandler)control.getProperties ().get ("BOARD_SEIZURE_HELPER");
	}
	
	public void onShot(BoardState boardState)
	{
		Control form = windowFactory.getComponent ("FORM_PLAY_ROOM#" + roomId);
		if (form != null)
		{
			buildSettingsPanel (form).loadBoard (boardState);
			((ImageFit)form.findComponent ("DRA_GAME")).refresh ();
			// Each player number is paired with its position in the board state's list, counting
			// from 0.
			Integer playerIx = 0;
			for (Integer playerNum : boardState.getPlayerNums ())
			{
				updateClock (form, playerIx, playerNum);
				playerIx++;
			}
		}
	}
	
	public void requestMove (Integer playerNum, Collection<MoveLocation> moves, Integer timerValue)
	{
		Control form = windowFactory.getComponent ("FORM_PLAY_ROOM#" + roomId);
		if (form != null)
		{
			buildSettingsPanel (form).setPossibleMoves (moves);
			((ImageFit)form.findComponent ("DRA_GAME")).refresh ();
			form.getProperties ().put ("PLAYING_PLAYER_NUM", playerNum);
			// Stored for onClick, which checks clicks against these cells and reads the player
			// number back when it sends the move.
			form.getProperties ().put ("POSSIBLE_COORDS", moves);
			// Clicks are enabled here; onClick and describeOutcome disable them again.
			onContext (form).setEnabled (true);
			startTimer(form, playerNum, timerValue, true);
			form.markHandled ();
		}
	}
	
	@Override
	public Boolean onPress (Integer x, Integer y)
	{
		// Presses are not consumed, and only onClick acts on the board.
		return false;
	}
	
	@Override
	public void onDrag (Double x, Double y) {}
	
	@Override
	public void onRelease (Boolean canceled, Integer sx, Integer sy, Integer cx, Integer cy)
	{
	}
	
	@Override
	public void onClick (Integer x, Integer y)
	{
		@SuppressWarnings("unchecked")
		Collection<MoveLocation> moves = (Collection<MoveLocation>)playRoomForm.getProperties ().get ("POSSIBLE_COORDS");
		Boolean found = false;
		MoveLocation foundMove = null;
		// Linear search by column and row. A click on a cell that was not offered does nothing and
		// leaves input enabled, so the player can click again.
		for (MoveLocation move : moves)
			if (move.getColumn ().equals (x) && move.getRow ().equals (y))
			{
				found = true;
				foundMove = move;
				break;
			}
		if (found)
		{
			Integer playerNum = (Integer)playRoomForm.getProperties ().get ("PLAYING_PLAYER_NUM");
			// Input is disabled and the timer stopped before sending, so a second click cannot
			// send another move. The board itself changes only when the server's move comes back
			// through applyRemoteMove.
			onContext (playRoomForm).setEnabled (false);
			clearReadyLabels();
			stopTimer ();
			// The remaining time is read after the timer stops and is sent along with the move.
			Integer timerValue = getTimerValue(playRoomForm, playerNum);
			((Connect4Controller)gameController).sendMove (roomRef, roomId, playerNum, foundMove, timerValue);
		}
	}
	
	public void applyRemoteMove (Integer playerNum, MoveLocation moveLocation, Integer timerValue)
	{
		Control form = windowFactory.getComponent ("FORM_PLAY_ROOM#" + roomId);
		if (form != null)
		{
			ImageFit game = (ImageFit)form.findComponent ("DRA_GAME");
			clearReadyLabels();
			stopTimer ();
			updateClock (form, playerNum, timerValue);
			UsageLogger moveLabel = getSoundHelper(form);
			moveLabel.logDefault ("move_pawn");
			// Places the pawn, records it as the last move and clears the offered-move markers
			// before the canvas is refreshed.
			buildSettingsPanel (form).placeMove (moveLocation, playerNum);
			game.refresh ();
		}
	}
	
	@Override
	protected String describeOutcome (GameEndInfo gameEndInfo)
	{
		Control form = windowFactory.getComponent ("FORM_PLAY_ROOM#" + roomId);
		if (form != null)
		{
			Connect4EndInfo info = (Connect4EndInfo)gameEndInfo;
			onContext (form).setEnabled (false);
			// The renderer draws highlights last, so they appear on top of the pawns.
			buildSettingsPanel (form).setHighlights (info.getHighlights ());
			((ImageFit)form.findComponent ("DRA_GAME")).refresh ();
		}
		return null;
	}
}
