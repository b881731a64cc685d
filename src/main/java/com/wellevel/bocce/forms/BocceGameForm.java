/*
 * Drives one bocce play room on the client: it builds the shot engine and its canvas, turns server
 * events into engine updates, and turns local input into outgoing moves. The engine is stored in
 * the play room form's properties under GAME_ENGINE. Each handler finds that form by
 * "FORM_PLAY_ROOM#" plus the room id, does nothing if it is absent, and otherwise queues its work
 * on the engine with runLater before refreshing the DRA_GAME canvas. A turn runs as move request,
 * then live shot updates, then release, then the applied shot, whose ball callbacks send snapshots
 * back to the server.
 */
package com.wellevel.bocce.forms;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.PointerListener;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.bocce.model.GameSnapshot;
import com.wellevel.bocce.model.ScoreState;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.bocce.model.physics.BallRack;
import com.wellevel.bocce.model.physics.BocceGame;
import com.wellevel.bocce.model.physics.ShotView;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.translation.Translations;

import java.util.Collection;
import java.util.Iterator;

public class BocceGameForm extends PlayRoomController 
implements PointerListener, ShotView.BallListener, ShotView.ShotListener 
{
    /**
     * Indexed by player number, so player 0 plays white and player 1 yellow, and getPlayerColor
     * accepts only those two indices.
     */
    private static final BallRack.BallColor[] pieceColors =
    {
    	BallRack.BallColor.WHITE,
    	BallRack.BallColor.YELLOW,
    };

    public BocceGameForm(
    		Session session, 
    		GameClient client, 
    		GameForm handler,
    		Integer version, 
    		EmptyHolder handle, 
    		String name) 
    {
    	super(session, client, handler, version, handle, name);
	}
	
	@Override
	protected Point getPoint() {
		return windowFactory.loadImage("bocce");
	}
	
	@Override
	protected AppConstants.GameType getTitleBuilder() {
		return AppConstants.GameType.BOCCE;
	}
	
	@Override
	protected Integer getMaxTimeout() {
		return 25;
	}
	
	@Override
	protected void onOpened() {
		UsageLogger usageLogger = getSoundHelper(playRoomForm);
		usageLogger.removeKey("bocce_shot");
		usageLogger.removeKey("pool_ball");
		usageLogger.removeKey("move_correct");
	}
	
	/**
	 * Any colour other than white or yellow falls through to null.
	 */
	private Color toPieceColor(BallRack.BallColor ballColor) {
		Color color = null;
		switch(ballColor) {
		case WHITE: color = Color.WHITE; break;
		case YELLOW: color = Color.YELLOW; break;
		default:
			break;
		}
		return color;
	}

	@Override
	protected Color getPlayerColor(Integer playerNum) {
		return toPieceColor(pieceColors[playerNum]);
	}

	@Override
	protected ImageFit createGameBoard() {
    	ShotView game = new BocceGame(
    			windowFactory, 
    			getSoundHelper(playRoomForm), 
    			pieceColors);
    	// The canvas below is built from the state, power and angle the engine has after reset(0).
    	game.reset(0);
        // Kept in the form's properties rather than in a field, because the lobby builds a new
        // BocceGameForm for every event and only the play room form persists between them.
        playRoomForm.getProperties().put("GAME_ENGINE", game);
        
		ImageFit shape = windowFactory.createCanvas(
				ImageFit.FitMode.CROP, game.getState(), game.getPower() , game.getAngle());
		shape.lock();
		shape.refresh();
		shape.setImage(this);
		return shape;
	}

	
	// The game engine is kept in the play room form's properties.
	private ShotView getGame(Control form) {
		return (ShotView)form.getProperties().get("GAME_ENGINE");
	}
	
	/**
	 * Replaces the engine state with a server snapshot, then sets one clock per getBlueBalls
	 * entry, in order; for example, entries 40 then 12 set clock 0 to 40 and clock 1 to 12.
	 */
	public void showGameStatus(final GameSnapshot status) {
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	getGame(form).runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
					getGame(form).restoreState(status);
					ImageFit shape = (ImageFit)form.findComponent("DRA_GAME");
					shape.refresh();
					int i = 0;
					for (Integer clock : status.getBlueBalls()) {
						updateClock(form, i++, clock);
					}
				}
			});
        }
    }
	
	/**
	 * Starts a turn: passes the shot to the engine with this form as listener and records the
	 * player number under PLAYING_PLAYER_NUM, which onShotReleased reads later.
	 */
	public void onMoveRequest(final Integer playerNum, final ShotData shot,
			final Integer timerValue) {
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	getGame(form).runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
	        		ImageFit shape = (ImageFit)form.findComponent("DRA_GAME");
	        		getGame(form).handleInput(BocceGameForm.this, shot);
	                shape.refresh();
	                form.getProperties().put("PLAYING_PLAYER_NUM", playerNum);
					startTimer(form, playerNum,	timerValue, true);
					form.markHandled();
				}
			});
        }
	}
	
	/**
	 * Shows a shot update from the server by setting it on the engine with the overlay visible;
	 * onMoveApplied hides the overlay again.
	 */
	public void onShot(final ShotData shot) {
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	getGame(form).runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
	        		ShotView game = getGame(form);
	        		game.setShot(shot);
	                game.setOverlayVisible(true);
	        		ImageFit view = (ImageFit)form.findComponent("DRA_GAME");
	        		view.refresh();
				}
			});
        }
	}
	
	@Override
	public void onPointer(Component source, PointerListener.PointerEvent type, Double x, Double y) {
		// Only a pointer event that the engine reports as a hit causes a redraw.
		if (getGame(playRoomForm).checkHit(type, x, y)) {
			((ImageFit)playRoomForm.findComponent("DRA_GAME")).refresh();
		}
	}
	
	/**
	 * Called by the engine while the shot is being set up; each change is sent to the server at
	 * once as a move update.
	 */
	@Override
	public void onShotChanged(ShotData data) {
		((BocceMessageHandler)gameController).sendMoveUpdated(
				roomRef, roomId, data);
	}
	
	/**
	 * Sends the final shot with the player number stored by onMoveRequest and the time read from
	 * that player's clock, so onMoveRequest must already have run for this room's form.
	 */
	@Override
	public void onShotReleased(final ShotData shot) {
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	getGame(form).runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
					clearReadyLabels();
					stopTimer();
	                Integer playerNum = (Integer)form.getProperties().get("PLAYING_PLAYER_NUM");
	    			final Integer timerValue = getTimerValue(form, playerNum);
	    			((BocceMessageHandler)gameController).sendMovePlayed(
	    					roomRef, roomId, playerNum, shot, timerValue);
				}
			});
        }
	}
	
	/**
	 * Plays out a confirmed shot: it hides the aiming overlay, sets the mover's clock to
	 * timerValue and starts the engine on the canvas.
	 */
	public void onMoveApplied(
			final Integer playerNum, 
			final ShotData shot, 
			final Integer timerValue, 
			final Boolean applied) 
	{
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	final ShotView game = getGame(form);
        	game.runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
	                ImageFit shape = (ImageFit)form.findComponent("DRA_GAME");
					game.setOverlayVisible(false);
	                shape.refresh();
	                clearReadyLabels();
					stopTimer();
					updateClock(form, playerNum, timerValue);
					ShotView game = getGame(form);
					// Only the applying side receives the ball callbacks.
					BocceGameForm gem = applied ? BocceGameForm.this : null;
					game.start(shot, shape, gem);
				}
			});
        }
	}
	
	/**
	 * Both ball callbacks report the engine snapshot through the handler's ON_MOVE_APPLIED
	 * message.
	 */
	private void forwardStatus(GameSnapshot status) {
		((BocceMessageHandler)gameController).sendMoveApplied(
				roomRef, roomId, status);
	}
	
	@Override
	public void onBallMoved(GameSnapshot status) {
		forwardStatus(status);
	}
	
	@Override
	public void onBallSelected(GameSnapshot status) {
		forwardStatus(status);
	}
	
	/**
	 * The first score replaces %1 and the second replaces %2, so the collection needs at least two
	 * entries. If there is no play room form or no scores, the result is null.
	 */
	@Override
	protected String describeOutcome(GameEndInfo lastStatus) {
		String message = null;
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	ScoreState scores = (ScoreState)lastStatus;
        	if (scores.getScores() != null) {
        		Iterator<Integer> i = scores.getScores().iterator();
        		Integer s1 = i.next();
        		Integer s2 = i.next();
        		message = Translations
        				.translate("FRM_BOCCE:SCORE")
        				.replace("%1",s1.toString())
        				.replace("%2",s2.toString());
        	}
        }
       	return message;
	}
    
    /**
     * Unpauses the engine, which showPlayers pauses, then clears and resets it at once; only the
     * base end-of-game handling is deferred through runLater.
     */
    @Override
    public void onOver(final GameEndInfo lastStatus) {
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	ShotView game = getGame(form);
        	game.setPaused(false);
    		game.clearSelection();
    		game.reset();
        	game.runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
					BocceGameForm.super.onOver(lastStatus);
				}
			});
        }
	}
    
    @Override
    public void showPlayers(final Collection<String> users) {
        Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	final ShotView  game = getGame(form);
        	game.runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
					// Pausing on a player-list change stops play until onOver unpauses it.
					game.setPaused(true);
					BocceGameForm.super.showPlayers(users);
				}
			});
        }
    }
    
    /**
     * Makes playRoomNum the engine's selection and redraws before the base class updates the
     * timer.
     */
    @Override
    public void setPlayerTimer(final Integer playerNum, final Integer timeLeft) {
        final Control form = windowFactory.getComponent(
        		"FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
        	getGame(form).runLater(new AppConstants.Callback() {
				@Override
				public void onComplete() {
					getGame(form).setSelection(playerNum);
					ImageFit shape = (ImageFit)form.findComponent("DRA_GAME");
					shape.refresh();
					BocceGameForm.super.setPlayerTimer(playerNum, timeLeft);
				}
			});
        }
    }

}
