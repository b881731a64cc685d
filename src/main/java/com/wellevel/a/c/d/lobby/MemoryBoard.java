package com.wellevel.a.c.d.lobby;

import com.wellevel.chat.render.Session;
import com.wellevel.game.memory.MemoryConstants;
import com.wellevel.game.memory.MemoryMoveRecord;
import com.wellevel.game.memory.MemorySnapshot;
import com.wellevel.game.memory.MemorySummary;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.ui.base.ImageFit;

/**
 * State for game board.
 * 
 */
public class MemoryBoard {

	// ----------------------------------------
	// Properties (private)
	// ----------------------------------------

	// board frame
	private ImageFit boardView;

	// animation state
	private Thread animThread;

	// last move
	private MemorySummary pendingResult;

	// first-card-of-turn flag (null after a reset)
	private Boolean locked;

	// board moveRecords
	private MemoryMoveRecord[][] cells = new MemoryMoveRecord[MemoryConstants.ROWS][MemoryConstants.COLUMNS];

	// image render
	private MemoryBoardPainter renderer;

	// ----------------------------------------
	// Constructors
	// ----------------------------------------

	// constructor
	public MemoryBoard(Session context, Session.Color[] teamColors) {

		super();

		// create painter
		this.renderer = new MemoryBoardPainter(context, this, teamColors);

		// reset board
		this.initBoard();

	}

	// ----------------------------------------
	// Methods
	// ----------------------------------------

	/**
	 * Attach the view.
	 * 
	 * @param boardView Image output
	 */
	public void setBoardView(ImageFit boardView) {
		// This must be set before any animation ends, because stopAnimation refreshes this view.
		this.boardView = boardView;
	}

	/**
	 * Reset to starting position.
	 */
	public void initBoard() {

		// for each row
		for (int lnRow = 0; lnRow < MemoryConstants.ROWS; lnRow++) {

			// for all positions on that line
			for (int lnRect = 0; lnRect < MemoryConstants.COLUMNS; lnRect++) {

				// face-down card
				cells[lnRow][lnRect] = new MemoryMoveRecord(new MoveLocation(lnRow, lnRect), 1, false, null);

			}

		}

		// clear the lock
		locked = null;

		// stop any animation
		stopAnimation();

	}

	/**
	 * Load a save state.
	 * 
	 * @param state Current board contents
	 */
	public void loadBoard(MemorySnapshot state) {

		// reset
		this.initBoard();

		// for all cards
		for (MemoryMoveRecord cheat : state.getMoveRecords()) {

			// place it
			cells[cheat.getPlayer().getRow()][cheat.getPlayer().getColumn()] = cheat;

		}

	}

	/**
	 * Save operation result.
	 * 
	 * @param stats   Move result
	 * @param moveNum Affected player
	 */
	public void applyResult(MemorySummary stats, Integer moveNum) {

		// finish any earlier animation before placing the new cards
		this.stopAnimation();

		// save it
		for (MemoryMoveRecord cheat : stats.getMoveRecords()) {

			// place it
			cells[cheat.getPlayer().getRow()][cheat.getPlayer().getColumn()] = cheat;

		}

		// show the cards briefly, then apply the alternate state
		if (stats.getAlternateMoveRecords() != null) {
			// The records are applied first so the cards show at once. The alternate records
			// replace them when the animation stops.
			this.startAnimation(stats);
		}

	}

	// save animation information
	private synchronized void startAnimation(MemorySummary stats) {

		// if already running
		this.stopAnimation();

		// push it on
		pendingResult = stats;

		// create it
		animThread = new Thread(new Runnable() {

			// After one second the thread applies the alternate records itself. An earlier
			// interrupt means another caller has already done so.
			@Override
			public void run() {
				try {

					// wait a second
					Thread.sleep(1000);

					// stop
					stopAnimation();

				} catch (InterruptedException ex) {
					return;
				}
			}
		}, "MemoryClientBoardThreadAnim");

		// start it
		animThread.start();

	}

	/**
	 * End animation.
	 */
	public synchronized void stopAnimation() {

		// if running
		if (animThread != null) {

			// kill it
			animThread.interrupt();
			// Clearing the thread reference makes the alternate records apply only once. Because
			// the method is synchronized, a manual stop and the timer thread cannot both apply
			// them.
			animThread = null;

			// apply the alternate cards
			for (MemoryMoveRecord cheat : pendingResult.getAlternateMoveRecords()) {

				// place it
				cells[cheat.getPlayer().getRow()][cheat.getPlayer().getColumn()] = cheat;

			}

			// and refresh
			boardView.refresh();

		}

	}

	// ----------------------------------------
	// Methods (getters setters)
	// ----------------------------------------

	// get cell
	public MemoryMoveRecord getCell(Integer rowNum, Integer rectIndex) {
		// There is no bounds check here. Rows must be below ROWS and columns below COLUMNS.
		return cells[rowNum.intValue()][rectIndex.intValue()];
	}

	// get the view of this object
	public ImageFit.FitListener getRenderer() {
		return renderer;
	}

	// get board size
	public Double getCellWidth() {
		return renderer.getBoardWidth();
	}

	public Double getCellHeight() {
		return renderer.getBoardHeight();
	}

	// is this card face up
	public Boolean isFlipped(Integer rowNum, Integer rectIndex) {
		// getValid marks a face-up card. The painter uses the same flag to choose between the card
		// image and the question image.
		return cells[rowNum.intValue()][rectIndex.intValue()].getValid();
	}

	// for click-seize set/reset
	public Boolean getLocked() {
		return locked;
	}

	/**
	 * A true value means a turn has begun and no card has been played yet.
	 */
	public void setLocked(Boolean val) {
		locked = val;
	}

}
