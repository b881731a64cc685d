/*
 * Runs a two-player Battleships match on top of ShipBoard. fire marks a shot, records whether it
 * hit a boat, logs it and starts the Animator. When the animation calls onComplete, the session
 * clears the target, passes the turn on a miss, reports a BoardState snapshot and runs callbacks
 * queued by runWhenReady. ShipBoard and BoardController read currentPlayer through getOpponent, so
 * setCurrentPlayer or restoreSnapshot must run before any shot.
 */
package com.wellevel.battleships.ai;

import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.Marker;
import com.wellevel.battleships.ShotList;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;
import java.util.Vector;

public final class GameSession implements Animator.Callback, Game {

	/**
	 * Set by fire and read by advanceTurn; a hit keeps the same player on turn.
	 */
	private Boolean lastWasHit;
	
	private Integer currentPlayer;
	private Integer nextPlayer;
	
	private UsageLogger config;
	
	private ShipBoard shipBoard; 

	private BoardController boardController;
	
	private Animator turns;
	private BoardRenderer statistics;
	private ImageFit view;	
	
	/**
	 * Callbacks waiting for the animator to stop; every access synchronizes on the vector itself.
	 */
	private Vector<AppConstants.Callback> pendingCallbacks;
	private Boolean paused;
	
	private Game.StateListener listener;

	
	public GameSession(Session session, UsageLogger config) {
		super();
		shipBoard = new ShipBoard(session, this);  		 
				
		boardController = new BoardController(shipBoard);
		
		turns = new Animator(session, config, this, shipBoard, this);

		// Without a session no BoardRenderer is built, and getStatistics then returns null.
		if (session != null)
			statistics = new BoardRenderer(session, this, shipBoard);
		else 
			statistics = null;
		this.config = config;
		
		pendingCallbacks = new Vector<AppConstants.Callback>();
		paused = Boolean.FALSE;		
		nextPlayer = null;
	}
	
	@Override
	public final void setView(ImageFit view) {
		boardController.bindView(view);
		this.view = view;
	}
	
	
	@Override
	public final void setCurrentPlayer(Integer player) {				
		// Regenerates both fleets, so this also wipes all ships and hits and starts a fresh board.
		shipBoard.generateBoards();
		currentPlayer = player;
		nextPlayer = null;
	}
	
	@Override
	public final void setNextPlayer(Integer player) {
		nextPlayer = player;
		notifyTurnChanged();
	}

	public final int opponentOf(int player) {
		// Any value other than 0 maps to 0: opponentOf(0) is 1, opponentOf(1) is 0.
		return (player == 0) ? 1 : 0;
	}	
	
	public final int getOpponent() {
		return opponentOf(currentPlayer.intValue());
	}
	
	
	@Override
	public final void fire(Marker shot, ImageFit view, Game.StateListener listener) {				
		this.listener = listener;
		
		shipBoard.markShot(shot);		
		shipBoard.setTarget(shot.getPosition());
		view.refresh();

		// The cell is read on the board named by the shot's index, so the result says whether the
		// targeted player's cell holds a boat.
		ShipBoard.CellState opponentCell = shipBoard.getCell(shot.getIndex().intValue(), shot.getPosition().getX().intValue(), shot.getPosition().getY().intValue()).getCellType();
		switch (opponentCell) {
		case BOAT:
			lastWasHit = Boolean.TRUE;
			break;
		case WATER:
			lastWasHit = Boolean.FALSE;
			break;
		}
		
		String configKey = lastWasHit.booleanValue() ? "battleships_boat" : "battleships_water";
		config.logDefault(configKey);
		
		turns.start(view);
	}

	@Override
	public final void endTurn() {
		// Stopping the animator first lets flushPending run the queued callbacks, since it returns
		// early while the animator is running.
		turns.stop();
		flushPending();
	}
		
	@Override
	public final void onComplete() {
		// Uses the view from setView, not the one passed to fire.
		shipBoard.setTarget(null);
		view.refresh();
		advanceTurn();
		flushPending();
	}
	

	private final void notifyTurnChanged() {
		// Highlighted only when a next player is known and differs from the current one; current 0
		// with next 1 gives TRUE.
		if (nextPlayer != null && currentPlayer != null) 
			statistics.setHighlighted(Boolean.valueOf(!nextPlayer.equals(currentPlayer)));
		else
			statistics.setHighlighted(Boolean.FALSE);
	}	

	
	private final void advanceTurn() {
		if (!lastWasHit.booleanValue()) {
			currentPlayer = opponentOf(currentPlayer.intValue()); // just switch
			notifyTurnChanged();
			
		}
		view.refresh();
		
		if (listener != null)
			listener.onSnapshot(getSnapshot());
		
	}
		
	public final BoardState getSnapshot() {
		Integer loser = shipBoard.findLoser();
		Collection<ShotList> boards = shipBoard.getBoards();
		return new BoardState(loser, currentPlayer, boards, null);
	}
	
	@Override
	public final void restoreSnapshot(BoardState state) {
		// Only the current player and the cell contents are restored; nextPlayer and the target
		// keep their values.
		currentPlayer = state.getHeight();
		shipBoard.restoreBoards(state.getBoards());
	}

	
	@Override
	public final void setBoardListener(Game.ShotListener callback) {
		boardController.enableInput(callback);
	}
	
	
	@Override
	public final void clearSelection() {
		boardController.disableInput();
		view.refresh();
	}
			
	
	@Override	
	public final void runWhenReady(AppConstants.Callback callback) {
		// While the animator runs the callback is queued; otherwise it runs at once on the
		// caller's thread, after the lock is released.
		synchronized (pendingCallbacks) {
			if (turns.isRunning()) {
				pendingCallbacks.add(callback);
				return;
			}
		}
		callback.onComplete();		
	}

	public final void flushPending() {
		while (true) {
			AppConstants.Callback callback;
			synchronized (pendingCallbacks) {
				if (pendingCallbacks.isEmpty() || turns.isRunning())
					return;
				// Each callback is removed under the lock but run after releasing it, so a
				// callback can itself call runWhenReady; if it restarts the animator, the loop
				// stops and the rest stay queued.
				callback = pendingCallbacks.remove(0);
			}
			callback.onComplete();			
		}		
	}	
	
	
	@Override
	public final void setPaused(Boolean paused) {
		this.paused = paused;
	}

	@Override
	public final ImageFit.FitListener getStatistics() {
		return statistics;
	}

	@Override
	public final Double getPrimaryStat() {
		return statistics.getCursorX();
	}

	@Override
	public final Double getSecondaryStat() {		
		return statistics.getCursorY();
	}
	
}
