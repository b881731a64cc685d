package com.wellevel.a.c.d.lobby;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.game.memory.MemoryConstants;
import com.wellevel.game.memory.MemorySnapshot;
import com.wellevel.game.memory.MemoryStatus;
import com.wellevel.game.memory.MemorySummary;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.ImageFit;

import java.util.Iterator;

/**
 * Form to show live room for Memory.
 * 
 */
public class MemoryPlayForm extends PlayRoomController implements BoardClickHandler.Listener {

	// ----------------------------------------
	// Fields
	// ----------------------------------------

	// player color (per game)
	private static final Session.Color[] COLORS = new Session.Color[] { Session.Color.RED, Session.Color.YELLOW };

	// ----------------------------------------
	// Methods (abstract)
	// ----------------------------------------

	// get the form
	@Override
	protected Point getPoint() {
		// The same "memory" resource name is used for the play room window.
		return windowFactory.loadImage("memory");
	}

	// game type
	@Override
	protected GameType getTitleBuilder() {
		return GameType.MEMORY;
	}

	// always zero
	@Override
	protected Integer getMaxTimeout() {
		// Memory uses no maximum timeout, so zero is returned for every room.
		return 0;
	}

	// get player color
	@Override
	protected Session.Color getPlayerColor(Integer playerNum) {
		// Player numbers index COLORS directly, so only 0 and 1 are valid. Any other number throws
		// an ArrayIndexOutOfBoundsException.
		return MemoryPlayForm.COLORS[playerNum.intValue()];
	}

	// prepare sounds
	@Override
	protected void onOpened() {

		// do it
		this.getSoundHelper(playRoomForm).removeKey("half_move");
		// All three sounds that onMoveResult can play are preloaded here, so the first play does
		// not wait for loading.
		this.getSoundHelper(playRoomForm).removeKey("move_correct");
		this.getSoundHelper(playRoomForm).removeKey("move_error");

	}

	// create the board view
	@Override
	protected ImageFit createGameBoard() {

		// create it
		MemoryBoard board = new MemoryBoard(windowFactory, MemoryPlayForm.COLORS);
		// The board is kept in the form properties under "BOARD" so that later callbacks can find
		// it through getBoard.
		playRoomForm.getProperties().put("BOARD", board);

		// create the image
		ImageFit boardView = windowFactory.createCanvas(ImageFit.FitMode.CROP, board.getRenderer(), board.getCellWidth(), board.getCellHeight());
		// The view is attached after it is created, because stopAnimation refreshes it.
		board.setBoardView(boardView);

		// add the mouse-handler
		BoardClickHandler clickHandler = new BoardClickHandler();
		playRoomForm.getProperties().put("BOARD_SEIZURE_HELPER", clickHandler);
		// The click grid is sized ROWS by COLUMNS, matching the cells array in MemoryBoard.
		clickHandler.configure(MemoryConstants.ROWS.intValue(), MemoryConstants.COLUMNS.intValue(), this);
		boardView.setImage(clickHandler);

		// done
		return boardView;

	}

	// get the game-board
	private MemoryBoard getBoard(Control frm) {
		return (MemoryBoard) frm.getProperties().get("BOARD");
	}

	// get the click-handler
	private BoardClickHandler getClickHandler(Control frm) {
		return (BoardClickHandler) frm.getProperties().get("BOARD_SEIZURE_HELPER");
	}

	// stop animations
	private void stopBoardAnimation(Control frm) {
		this.getBoard(frm).stopAnimation();
	}

	// ----------------------------------------
	// Constructors
	// ----------------------------------------

	/**
	 * Create the game view.
	 * 
	 * @param frm Program state
	 */
	public MemoryPlayForm(Session frm, GameClient lobbyClient, GameForm gameController, Integer lnTimerSet, EmptyHolder state, String roomId) {
		super(frm, lobbyClient, gameController, lnTimerSet, state, roomId);
	}

	// ----------------------------------------
	// Methods (public)
	// ----------------------------------------

	// do nothing
	@Override
	public Boolean onPress(Integer rowNum, Integer rectIndex) {

		// not handled
		return false;

	}

	// do nothing
	@Override
	public void onDrag(Double xPos, Double yPos) {
	}

	// do nothing
	@Override
	public void onRelease(Boolean withinRect, Integer rowNum, Integer rectIndex, Integer oldStartIndex, Integer oldEndIndex) {
	}

	// pressed
	@Override
	public void onClick(Integer rowNum, Integer rectIndex) {

		// get it
		MemoryBoard board = this.getBoard(playRoomForm);

		// in case of reset
		if (board != null) {

			// if enabled
			if (this.getClickHandler(playRoomForm).getEnabled()) {

				// if not flipped
				Boolean isFlippable = !board.isFlipped(rowNum, rectIndex);
				// Clicks on face-up cards are ignored and send nothing.
				if (isFlippable) {

					// player whose turn it is
					Integer lnTurn = (Integer) playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");

					// second card of the turn ends the turn
					if (!board.getLocked()) {

						// Here the lock was already cleared by the first card, so this click is
						// the second card of the turn. Any pending reveal is finished, and the
						// turn's labels and timer are stopped.
						this.stopBoardAnimation(playRoomForm);
						this.getClickHandler(playRoomForm).setEnabled(false);
						this.clearReadyLabels();
						this.stopTimer();

					} else {
						// For the first card, clicking stays disabled until onMoveResult turns it
						// back on.
						this.getClickHandler(playRoomForm).setEnabled(false);
					}
					// Clearing the lock marks that the first card has been played, so the next
					// click is treated as the second.
					board.setLocked(false);

					// get clock
					Integer clockTimer = this.getTimerValue(playRoomForm, lnTurn);

					// make the move
					MoveLocation newLoc = new MoveLocation(rowNum, rectIndex);
					((GenericLobbyForm) this.gameController).sendMovePlayed(this.roomRef, this.roomId, lnTurn, newLoc, clockTimer);

				}

			}

		}

	}

	// result received
	public void onMoveResult(Integer playerNum, MemorySummary results, Integer milliSeconds) {

		// if that form is open
		Control playroomForm = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		// A result for a room whose window is closed is dropped.
		if (playroomForm != null) {

			// get the board object
			ImageFit boardView = (ImageFit) playroomForm.findComponent("DRA_GAME");

			// stop animation
			this.stopBoardAnimation(playroomForm);

			// based on result
			if (!results.getGameOver()) {

				// new turn
				this.clearReadyLabels();
				// A result with getGameOver false ends the turn, so the clock shows the time the
				// server reported.
				this.stopTimer();
				this.updateClock(playroomForm, playerNum, milliSeconds);

			} else {

				// if playing
				Integer playingLocalPlayer = (Integer) playroomForm.getProperties().get("PLAYING_PLAYER_NUM");
				// With getGameOver true, only the local player whose turn it is may click again.
				if (playingLocalPlayer != null) {

					// if I'm playing
					if (playingLocalPlayer.equals(playerNum)) {

						// let the player click again
						this.getClickHandler(playroomForm).setEnabled(true);

					}

				}

			}

			// get the sfx
			String sfx = results.getGameOver() ? "half_move" : (results.getAlternateMoveRecords() == null) ? "move_correct" : "move_error";

			// play it
			this.getSoundHelper(playroomForm).logDefault(sfx);

			// apply the information
			this.getBoard(playroomForm).applyResult(results, playerNum);

			// force redraw
			boardView.refresh();

		}

	}

	// load a board snapshot
	public void onShot(MemorySnapshot newGamePos) {

		// if that form is open
		Control playroomForm = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (playroomForm != null) {

			// load it
			this.getBoard(playroomForm).loadBoard(newGamePos);

			// get the board object
			ImageFit boardView = (ImageFit) playroomForm.findComponent("DRA_GAME");

			// force redraw
			boardView.refresh();

			// update each player's clock
			Integer nxtPlayer = 0;
			// Clocks are assigned by position: the first value goes to player 0, the next to
			// player 1, and so on.
			for (Integer milliSeconds : newGamePos.getPositions()) {

				// show it
				this.updateClock(playroomForm, nxtPlayer, milliSeconds);
				nxtPlayer++;

			}

		}

	}

	// player is allowed to click
	public void beginTurn(Integer playerNum, Integer milliSeconds) {

		// if that form is open
		Control playroomForm = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		// beginTurn does nothing if the room window is closed.
		if (playroomForm != null) {

			// indicate playing
			playroomForm.getProperties().put("PLAYING_PLAYER_NUM", playerNum);

			// enable the click-handler
			this.getClickHandler(playroomForm).setEnabled(true);
			// Setting the lock to true marks the next click as the first card of the turn.
			this.getBoard(playroomForm).setLocked(true);

			// enable the timer
			this.startTimer(playroomForm, playerNum, milliSeconds, true);

			// done handling it
			playroomForm.markHandled();

		}

	}

	// ----------------------------------------
	// Methods (abstract/protected)
	// ----------------------------------------

	// at game end, show score
	@Override
	protected String describeOutcome(GameEndInfo results) {

		// base action
		String ret = null;
		// This returns null when the window is closed or when no scores were sent.
		Control playroomForm = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (playroomForm != null) {

			// stop animation
			this.stopBoardAnimation(playroomForm);

			// disable the controller
			playroomForm.getProperties().put("PLAYING_PLAYER_NUM", null);
			this.getClickHandler(playroomForm).setEnabled(false);

			// cast it
			MemoryStatus scores = (MemoryStatus) results;

			// if scores are present
			if (scores.getMoves() != null) {

				// read both scores
				Iterator<Integer> it1 = scores.getMoves().iterator();
				// At least two entries are required. With fewer, next() throws a
				// NoSuchElementException.
				Integer p1Score = it1.next();
				Integer p2Score = it1.next();

				// show it
				ret = Translations.translate("FRM_MEMORY:SCORE").replace("%1", p1Score.toString()).replace("%2", p2Score.toString());

			}

		}

		// just show it
		return ret;

	}

}
