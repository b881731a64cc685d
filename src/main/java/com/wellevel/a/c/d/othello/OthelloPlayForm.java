/*
 * Controls one Othello play room window, found by the name FORM_PLAY_ROOM# followed by the room
 * id. OthelloLobby creates a new controller for every callback, so state that must last between
 * calls lives in that window's properties: the board state, the click handler, the display and
 * game colours, the playing player and the possible moves. onShot loads a full snapshot,
 * requestMove opens a turn and enables clicks, onClick checks a clicked cell against the possible
 * moves and sends the chosen one through OthelloGameForm, and applyMove draws a move the server
 * reports. describeOutcome turns the final result into a score line.
 */
package com.wellevel.a.c.d.othello;

import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.game.othello.OthelloConstants;
import com.wellevel.game.othello.OthelloSnapshot;
import com.wellevel.game.othello.OthelloState;
import com.wellevel.game.othello.OthelloStatus;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.translation.Translations;

import java.util.Collection;
import java.util.Iterator;

public class OthelloPlayForm extends PlayRoomController
	implements BoardClickHandler.Listener
{
	public OthelloPlayForm(Session layout, GameClient client, GameForm handler, Integer playerCount, EmptyHolder holder, String roomId)
	{
		super(layout, client, handler, playerCount, holder, roomId);
	}

	@Override
	protected Point getPoint()
	{
		return windowFactory.loadImage("othello");
	}

	@Override
	protected AppConstants.GameType getTitleBuilder()
	{
		return AppConstants.GameType.OTHELLO;
	}

	@Override
	protected Integer getMaxTimeout()
	{
		return 0;
	}

	@Override
	protected void onOpened()
	{
		getSoundHelper(playRoomForm).removeKey("move_pawn");
	}

	@Override
	protected Session.Color getPlayerColor(Integer playerNum)
	{
		// Besides returning the colour, this assigns the inherited playRoomForm field, which
		// createGameBoard and onClick use directly.
		playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		Session.Color color;
		if (playRoomForm == null)
		{
			color = null;
		}
		else
		{
			Session.Color[] colors = (Session.Color[])playRoomForm.getProperties().get("PLAYERS_COLORS");
			// No window gives null. A window with no stored colours, as before onShot, gives
			// BLACK; otherwise the colour stored at that player index is returned.
			color = colors != null ? colors[playerNum] : Session.Color.BLACK;
		}
		return color;
	}

	private Session.Color toPlayerColor(OthelloConstants.Color c)
	{
		Session.Color color;
		// A missing colour is shown as black, and any value other than BLACK or WHITE throws.
		if (c == null)
		{
			color = Session.Color.BLACK;
		}
		else
		{
			switch (c)
			{
				case BLACK:
				{
					color = Session.Color.BLACK;
					break;
				}
				case WHITE:
				{
					color = Session.Color.WHITE;
					break;
				}
				default:
					throw new RuntimeException("unknown player type" + c);
			}
		}
		return color;
	}

	@Override
	protected ImageFit createGameBoard()
	{
		OthelloBoardState s = new OthelloBoardState(windowFactory);
		// Stored under BOARD so later calls on new controllers can fetch it through
		// buildSettingsPanel.
		playRoomForm.getProperties().put("BOARD", s);

		// The canvas starts at the board image's unscaled size, and the renderer receives its fit
		// ratios as the listener.
		ImageFit dra = windowFactory.createCanvas(ImageFit.FitMode.CROP, s.getViewport(), s.getWidth(), s.getHeight());
		BoardClickHandler board = new BoardClickHandler();
		playRoomForm.getProperties().put("BOARD_SEIZURE_HELPER", board);
		// The click grid has the same ROWS by COLUMNS shape as the board, and this form receives
		// its events.
		board.configure(OthelloConstants.ROWS, OthelloConstants.COLUMNS, this);
		dra.setImage(board);

		return dra;
	}

	private OthelloBoardState buildSettingsPanel(Control rootForm)
	{
		return (OthelloBoardState)rootForm.getProperties().get("BOARD");
	}

	private BoardClickHandler onContext(Control rootForm)
	{
		return (BoardClickHandler)rootForm.getProperties().get("BOARD_SEIZURE_HELPER");
	}

	public void onShot(OthelloSnapshot snapshot)
	{
		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (playRoomForm != null)
		{
			OthelloBoardState s = buildSettingsPanel(playRoomForm);
			s.loadState(snapshot);

			ImageFit dra = (ImageFit)playRoomForm.findComponent("DRA_GAME");
			dra.refresh();

			Integer playerNum = 0;
			// Each clock value goes to the player at its position in the list, so values 300 and
			// 280 update player 0 to 300 and player 1 to 280.
			for (Integer timer: snapshot.getPositions())
			{
				updateClock(playRoomForm, playerNum, timer);
				++playerNum;
			}

			// colors holds display colours for getPlayerColor, while OTHELLO_PLAYERS keeps the
			// game colours used by getPlayerAt; both are indexed by player number in snapshot
			// order.
			Session.Color[] colors = new Session.Color[snapshot.getColors().size()];
			Integer i = 0;
			for (OthelloConstants.Color c : snapshot.getColors())
			{
				colors[i] = toPlayerColor(c);
				setPlayerColor(i, colors[i]);
				++i;
			}
			playRoomForm.getProperties().put("PLAYERS_COLORS", colors);
			playRoomForm.getProperties().put("OTHELLO_PLAYERS", snapshot.getColors());
		}
	}

	private OthelloConstants.Color getPlayerAt(Control playRoomForm, Integer playerNum)
	{
		Collection<OthelloConstants.Color> players = (Collection<OthelloConstants.Color>)playRoomForm.getProperties().get("OTHELLO_PLAYERS");
		// Null until onShot has stored the colours; otherwise the element at playerNum in the
		// collection's iteration order.
		return players != null ? (OthelloConstants.Color)players.toArray()[playerNum] : null;
	}

	public void requestMove(Integer playerNum, Collection<OthelloState> moves, Integer index)
	{
		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (playRoomForm != null)
		{
			OthelloBoardState s = buildSettingsPanel(playRoomForm);
			// The game colour set here decides the colour of the possible-move markers the
			// renderer draws.
			s.setTurn(moves, getPlayerAt(playRoomForm, playerNum));

			ImageFit dra = (ImageFit)playRoomForm.findComponent("DRA_GAME");
			dra.refresh();

			// onClick reads these two values back when the player picks a cell.
			playRoomForm.getProperties().put("PLAYING_PLAYER_NUM", playerNum);
			playRoomForm.getProperties().put("POSSIBLE_MOVES", moves);

			BoardClickHandler board = onContext(playRoomForm);
			board.setEnabled(true);

			startTimer(playRoomForm, playerNum, index, true);
			playRoomForm.markHandled();
		}
	}

	/**
	 * Only onClick acts on the board: press returns false, and drag and release do nothing.
	 */
	@Override
	public Boolean onPress(Integer rowNum, Integer colNum)
	{
		return false;
	}

	@Override
	public void onDrag(Double x, Double y)
	{
	}

	@Override
	public void onRelease(Boolean wasInside, Integer oldRowNum, Integer oldColNum, Integer rowNum, Integer colNum)
	{
	}

	@Override
	public void onClick(Integer rowNum, Integer colNum)
	{
		Collection<OthelloState> moves = (Collection<OthelloState>)playRoomForm.getProperties().get("POSSIBLE_MOVES");
		Boolean isLegalMove = false;
		OthelloState pick = null;
		// A click on a cell that matches no possible move changes nothing.
		for (OthelloState move : moves)
		{
			MoveLocation p = move.getPlayer();
			if (p.getRow().equals(rowNum) && p.getColumn().equals(colNum))
			{
				isLegalMove = true;
				pick = move;
				break;
			}
		}

		if (isLegalMove)
		{
			Integer playerNum = (Integer)playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");

			BoardClickHandler onContext = onContext(playRoomForm);
			// Clicks are turned off before the move is sent, and requestMove turns them on again
			// for the next turn.
			onContext.setEnabled(false);

			clearReadyLabels();
			stopTimer();

			// The clock value is read after stopTimer and sent as the move's index; applyMove
			// later passes the index it receives to updateClock.
			Integer index = getTimerValue(playRoomForm, playerNum);
			((OthelloGameForm)gameController).sendMovePlayed(roomRef, roomId, playerNum, pick, index);
		}
	}

	public void applyMove(Integer playerNum, OthelloState move, Integer index)
	{
		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (playRoomForm != null)
		{
			ImageFit dra = (ImageFit)playRoomForm.findComponent("DRA_GAME");

			clearReadyLabels();
			updateClock(playRoomForm, playerNum, index);
			getSoundHelper(playRoomForm).logDefault("move_pawn");

			OthelloBoardState s = buildSettingsPanel(playRoomForm);
			OthelloConstants.Color p = getPlayerAt(playRoomForm, playerNum);
			// Until onShot has stored the game colours no colour is known, so the board stays as
			// it was, though the clock and sound are still updated.
			if (p != null)
			{
				s.placeMove(move, p);
				dra.refresh();
			}
		}
	}

	@Override
	protected String describeOutcome(GameEndInfo summary0)
	{
		String outText = null;

		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (playRoomForm != null)
		{
			BoardClickHandler onContext = onContext(playRoomForm);
			// When the game ends, board clicks are disabled whether or not a score is shown.
			onContext.setEnabled(false);

			OthelloStatus summary = (OthelloStatus)summary0;
			if (summary.getMoves() != null)
			{
				// Expects at least two entries: the first fills %1 and the second %2, so values 40
				// and 24 show as 40 and 24. With no window or no entries the result is null.
				Iterator<Integer> it = summary.getMoves().iterator();
				Integer p1 = it.next();
				Integer p2 = it.next();
				outText = Translations.translate("FRM_OTHELLO:SCORE").replace("%1", p1.toString()).replace("%2", p2.toString());
			}
		}

		return outText;
	}
}
