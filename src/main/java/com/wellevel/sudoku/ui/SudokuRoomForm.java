/*
 * Controller for one Sudoku play room. createGameBoard builds the board model, the canvas and the
 * input controller, and stores the model and controller in the window's properties under BOARD and
 * SEIZURE_HELPER. loadBoard, startTurn, applyMove and describeOutcome look the window up by room
 * id and fetch them back. The input controller calls onMove when a digit is picked, and onMove
 * forwards the move through SudokuSessionController.
 */
package com.wellevel.sudoku.ui;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.sudoku.SudokuBoard;
import com.wellevel.sudoku.SudokuCell;
import com.wellevel.sudoku.SudokuCellsUpdate;
import com.wellevel.sudoku.SudokuConstants;
import com.wellevel.sudoku.SudokuMove;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;
import java.util.Iterator;

public class SudokuRoomForm extends PlayRoomController implements SudokuInputController.MoveListener {
	/**
	 * Indexed by player number. The same array goes to the board model, so digits a player places
	 * use the color that getPlayerColor returns.
	 */
	private static final Color PLAYER_COLORS[] = { Color.BLUE, Color.GREEN };

	@Override
	protected Color getPlayerColor(Integer playerNum) {
		return PLAYER_COLORS[playerNum];
	}

	@Override
	protected Point getPoint() {
		return windowFactory.loadImage("sudoku");
	}

    @Override
    protected Integer getMaxTimeout()
    {
        return 0;
    }
    
    @Override
    protected AppConstants.GameType getTitleBuilder()
    {
        return AppConstants.GameType.SUDOKU;
    }
		
	/**
	 * Loads both move sounds when the room opens, before any move arrives.
	 */
	@Override
	protected void onOpened() {

		getSoundHelper(playRoomForm).removeKey("move_correct");
		getSoundHelper(playRoomForm).removeKey("move_error");
	}
	
	@Override
	protected ImageFit createGameBoard() {

		SudokuBoardModel boardModel = new SudokuBoardModel(windowFactory, PLAYER_COLORS);
		playRoomForm.getProperties().put("BOARD", boardModel);
		
		// The renderer is the canvas's fit listener, and the canvas starts at the unscaled board
		// image size.
		ImageFit res = windowFactory.createCanvas(ImageFit.FitMode.CROP, boardModel.getRenderer(), boardModel.getBoardWidth(), boardModel.getBoardHeight());

		SudokuInputController seizureHelper = new SudokuInputController(boardModel, res, this);
		playRoomForm.getProperties().put("SEIZURE_HELPER", seizureHelper);
		// Clicks on the canvas go to the controller's click grid.
		res.setImage(seizureHelper.getSelector());
		
		// Connects the renderer and the controller; the renderer needs this before it paints a
		// DIGIT-state overlay.
		boardModel.setInputController(seizureHelper);

		return res;
	}
	
	private SudokuInputController getInputController(Control playRoomForm) {
		return (SudokuInputController) playRoomForm.getProperties().get("SEIZURE_HELPER");
	}

	private SudokuBoardModel getBoardModel(Control playRoomForm) {
		return (SudokuBoardModel) playRoomForm.getProperties().get("BOARD");
	}

	public void loadBoard(SudokuBoard board) {

		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);	 			

		// If the window is not open, the update is ignored.
		if (playRoomForm == null) return;

		getBoardModel(playRoomForm).loadState(board);
		((ImageFit) playRoomForm.findComponent("DRA_GAME")).refresh();
		
		Integer playerNum = 0;
		// Each value goes to the next player's clock in order, starting with player 0.
		for (Integer chances : board.getAvailableValues()) {
			updateClock(playRoomForm, playerNum, chances);
			playerNum++;			
		}
	}

	public void startTurn (Integer playerNum, Integer timeoutSeconds) {

		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);

		if (playRoomForm == null) return;

		// onMove reads this back to know whose move it sends.
		playRoomForm.getProperties().put("PLAYING_PLAYER_NUM", playerNum);

		getInputController(playRoomForm).startSelecting();
		startTimer(playRoomForm, playerNum, timeoutSeconds, true);
		
		playRoomForm.markHandled();
	}
	
	@Override
	public void onMove(SudokuMove move) {

		clearReadyLabels();

		stopTimer();

		Integer playerNum = (Integer) playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");

		Integer clockDuration = getTimerValue(playRoomForm, playerNum);
		((SudokuSessionController) gameController).sendMove(roomRef, roomId, playerNum, move, clockDuration);
	}


	public void applyMove(Integer playerNum, SudokuCell newCell, Integer clockDuration) {

		Control formChat = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);

		if (formChat == null) return;

		ImageFit triselector = (ImageFit) formChat.findComponent("DRA_GAME");
		clearReadyLabels();
		stopTimer();

		updateClock(formChat, playerNum, clockDuration);

		// Only VISIBLE_PLAYER counts as correct; any other visibility of the returned cell plays
		// the error sound.
		if (newCell.getVisibility() == SudokuConstants.CellVisibility.VISIBLE_PLAYER) {
			getSoundHelper(formChat).logDefault("move_correct");			
		} else {
			getSoundHelper(formChat).logDefault("move_error");			
		}

		// Recording the cell as last placed makes the renderer mark it.
		getBoardModel(formChat).placeCell(newCell);

		triselector.refresh();
	}

	@Override
	protected String describeOutcome(GameEndInfo endInfo) {

		String report = null;
		Control formChat = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);

		if (formChat == null) return null;

		// Ends any cell or digit selection, so the canvas stops taking clicks.
		getInputController(formChat).cancelSelection();
		
		SudokuCellsUpdate scores = (SudokuCellsUpdate) endInfo;

		// holds the two players' scores, first player first
		Collection<Integer> columns = scores.getCellIndexes();
		// Without scores the result is null. With scores, at least two values must be present, and
		// the translated text's %1 and %2 become the first and second values, for example 12 and
		// 9.
		if (columns != null) {

			Iterator<Integer> i = columns.iterator();
			Integer player1Score = i.next();
			Integer player2Score = i.next();

			report  = Translations.translate("FRM_SUDOKU:SCORE").replace("%1", player1Score.toString()).replace("%2", player2Score.toString());
		}

		return report;
	}

	public SudokuRoomForm(Session session, GameClient slave, GameForm masterMessage, Integer boardSize, EmptyHolder contextHolder, String formId) {
		super(session, slave, masterMessage, boardSize, contextHolder, formId);
	}

}
