package com.wellevel.bocce.model.physics;

import com.wellevel.bocce.model.GameSnapshot;
import com.wellevel.bocce.model.MoveRecord;
import com.wellevel.bocce.model.GameEvents;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.bocce.model.physics.BallRack.BallColor;
import com.wellevel.bocce.model.physics.BallRack.GameResult;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.PointerListener;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;
import java.util.Vector;

/**
 * State machine that owns the rules of Bocce -- scoring, turns and the
 * win condition -- on top of the {@link BallRack}.
 */
public final class BocceGame implements ShotView, ShotView.BallListener {

	public static final Double PANEL_WIDTH = 232.5;

	/* turn state */
	private Integer currentPlayer;

	/* game state */
	private GameResult turnState;

	/* piece controller */
	private BallRack model;

	/* animation controller */
	private BocceAnimator animator;

	/* input processing handler */
	private ShotInputHandler inputHandler;
	private BallListener stateListener;

	/* display updater */
	private BocceTableRenderer renderer;
	/* ball colour of each player */
	private BallColor[] playerTypes;
	/* last active player */
	private Integer selectedPlayer;

	private Vector<AppConstants.Callback> pendingActions;
	private Boolean paused;

	public BocceGame(Session gfx, UsageLogger interaction, BallColor[] playerSelect) {
		/* link player type input object */
		this.playerTypes = playerSelect;

		/* create position model */
		model = new BallRack(gfx);

		/* create game view input processor */
		inputHandler = new ShotInputHandler(model);

		/* create sprite environment */
		animator = new BocceAnimator(gfx, interaction, this, model);

		/* set UI model */
		renderer = (gfx != null)
				? new BocceTableRenderer(gfx, this, model, inputHandler, animator)
				: null;

		this.pendingActions = new Vector<>();
		this.paused = Boolean.FALSE;
		this.selectedPlayer = null;
	}

	@Override
	public final void reset(Integer player) {
		/* init game members */
		selectedPlayer = player;
		/* reset position model */
		model.setUpBalls();
		/* reset for starting pieces */
		model.resetCounts();

		currentPlayer = player;
		turnState = GameResult.CONTINUE_NORMAL;
		return;
	}

	/**
	 * Only two players: any index other than 0 maps to 0.
	 */
	public final int otherPlayer(int i) {
		if (i == 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public final void start(ShotData shot, ImageFit nav, ShotView.BallListener ck) {
		/* save callback */
		stateListener = ck;
		animator.startShot(shot, nav, this);
	}

	@Override
	public final void reset() {
		animator.stopAnimation();
		return;
	}

	@Override
	public final void onBallMoved(GameSnapshot state) {
		/* physics motion phase has ended */
		if (model.countOnTable() != 0) {
			/* update current player if needed */
			Integer nextPlayer = null;

			/* a player without balls of his colour left hands the turn over */
			for (int i=0; i<GameEvents.VERSION.intValue(); i++) {
				if (model.countColor(playerTypes[i]) == 0) {
					nextPlayer = otherPlayer(i);
					break;
				}
			}

			if (nextPlayer == null) {
				/* owner of the nearest ball hands the turn over */
				BallState jackColor = model.getNearestBall();
				// The player whose ball lies nearest has to wait, so the turn goes to the
				// opponent.
				if (jackColor != null) {
					nextPlayer = otherPlayer(model.colorIndex(jackColor.kind));
				}
			}

			/* change active player */
			if (nextPlayer != null) {
				currentPlayer = nextPlayer;
			}

			/* continue normally */
			if (stateListener != null) {
				stateListener.onBallMoved(buildState());
			}
			return;
		}

		/* handle a scoring shot */
		Collection<BallState> scoringBalls = model.collectSameColor();
		animator.startScoring(scoringBalls);
		return;
	}

	/**
	 * Ends the round. Reaching MAX_BALLS by either player marks a win and skips turn selection and
	 * the ball reset.
	 */
	@Override
	public final void onBallSelected(GameSnapshot state) {
		/* game has ended if a player has won */
		for (int i=0; i<GameEvents.VERSION.intValue(); i++) {
			if (getScore(i) >= BallRack.MAX_BALLS.intValue()) {
				turnState = GameResult.GAME_OVER_WIN;
				break;
			}
		}

		/* update current player when applicable */
		if (turnState == GameResult.CONTINUE_NORMAL) {
			Integer nextPlayer = null;

			/* owner of the nearest ball */
			BallState jackColor = model.getNearestBall();
			if (jackColor != null) {
				// Here, unlike onBallMoved, the owner of the nearest ball starts the next round;
				// with no nearest ball the turn alternates from the last starter.
				nextPlayer = model.colorIndex(jackColor.kind);
			}

			/* change active player */
			if (nextPlayer != null) {
				currentPlayer = nextPlayer;
			} else {
				// selectedPlayer must have been set by reset(Integer) before this point, or the
				// unboxing fails.
				currentPlayer = otherPlayer(selectedPlayer.intValue());
			}
			selectedPlayer = currentPlayer;
		}

		/* clear sprite environment */
		animator.stop();

		/* notify listener */
		if (stateListener != null) {
			if (turnState == GameResult.CONTINUE_NORMAL) {
				// The balls are only reset for the next round when a listener exists and the game
				// goes on.
				model.setUpBalls();
			}
			stateListener.onBallSelected(buildState());
		}

		return;
	}

	public final GameSnapshot buildState() {
		MoveRecord cueBallState = model.getCueBallSnapshot();

		Collection<MoveRecord> movableBallState = model.getBallSnapshots();

		/* player scores */
		Collection<Integer> redBallState = new Vector<>();
		int[] counts = model.getCounts();
		for (int x : counts) {
			redBallState.add(x);
		}

		/* create state */
		GameSnapshot result = new GameSnapshot(
				turnState,
				currentPlayer,
				cueBallState,
				movableBallState,
				redBallState,
				null);

		return result;
	}

	@Override
	public final void restoreState(GameSnapshot state) {
		/* restore game snapshot */
		turnState = state.getState();
		currentPlayer = state.getTurn();
		model.setCueBallSnapshot(state.getMove());
		model.setBallSnapshots(state.getMoves());

		/* restore scores */
		int i = 0;
		for (Integer score : state.getRedBalls()) {
			model.getCounts()[i] = score;
			i++;
		}

		/* clear the current ball */
		model.setPendingBall((BallState) null);

		return;
	}

	@Override
	public final void handleInput(ShotListener appListener, ShotData data) {
		/* start shot input */
		this.inputHandler.start(appListener, data);
		return;
	}

	@Override
	public final void clearSelection() {
		inputHandler.stop();
		return;
	}

	@Override
	public final Boolean checkHit(PointerListener.PointerEvent eventType, Double x, Double y) {
		return inputHandler.handleInput(eventType, x, y);
	}

	/**
	 * Actions wait while an animation runs and execute in FIFO order through flushQueuedActions;
	 * otherwise they run immediately.
	 */
	@Override
	public final void runLater(AppConstants.Callback action) {
		synchronized (pendingActions) {
			if (animator.isAnimating()) {
				pendingActions.add(action);
				return;
			}
		}
		action.onComplete();
		return;
	}

	public final void flushQueuedActions() {
		// Draining stops as soon as an action starts a new animation, so the remaining actions
		// wait for the next flush.
		while (true) {
			AppConstants.Callback action;
			synchronized (pendingActions) {
				if (pendingActions.isEmpty() || animator.isAnimating())
					return;
				action = pendingActions.remove(0);
			}
			action.onComplete();
		}
	}

	@Override
	public final void setPaused(Boolean isPaused) {
		paused = isPaused;
		return;
	}

	/* ShotView interface method */
	@Override
	public final ImageFit.FitListener getState() {
		return renderer;
	}

	/* ShotView interface method */
	@Override
	public final Double getPower() {
		// Returns the renderer's logical width.
		return renderer.getWidth();
	}

	/* ShotView interface method */
	@Override
	public final Double getAngle() {
		// Returns the renderer's logical height.
		return renderer.getHeight();
	}

	@Override
	public final void setOverlayVisible(Boolean showIt) {
		renderer.setShowOverlay(showIt);
	}

	@Override
	public final void setShot(ShotData data) {
		inputHandler.setShot(data);
	}

	public final int getScore(int inx) {
		return model.getCounts()[inx];
	}

	public final BallColor getPlayerType(int inx) {
		return playerTypes[inx];
	}

	@Override
	public final void setSelection(Integer position) {
	    this.model.selectBall(position);
	}

}
