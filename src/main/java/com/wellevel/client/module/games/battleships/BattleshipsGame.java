/*
 * Drives one battleships play room on the client, between the lobby's server events and the game
 * engine drawn on the room canvas. createGameBoard stores the engine in the room form's properties
 * under GAME_ENGINE. Each later handler finds the form by FORM_PLAY_ROOM# plus the room id,
 * fetches that engine and works inside runWhenReady, doing nothing when the form is absent. A move
 * request records the playing player and starts the timer; a shot on the board sends that player's
 * move to the server. Server moves are fired on the board, and board snapshots go back as game
 * status.
 */
package com.wellevel.client.module.games.battleships;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.Marker;
import com.wellevel.battleships.ai.Game;
import com.wellevel.battleships.ai.GameSession;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;

public class BattleshipsGame extends PlayRoomController implements Game.StateListener, Game.ShotListener {
    /**
     * Indexed directly by player number, so only players 0 and 1 are valid; any other number
     * throws ArrayIndexOutOfBoundsException in getPlayerColor.
     */
    private static final Session.Color[] playerColors = new Session.Color[] {
            Session.Color.WHITE,
            Session.Color.WHITE
    };

    public BattleshipsGame(Session factory, GameClient context, GameForm gameForm, Integer playerNum, EmptyHolder session, String windowId) {
        super(factory, context, gameForm, playerNum, session, windowId);
    }

    @Override
    protected Point getPoint() {
        return windowFactory.loadImage("battleships");
    }

    @Override
    protected AppConstants.GameType getTitleBuilder() {
        return AppConstants.GameType.BATTLESHIPS;
    }

    @Override
    protected Integer getMaxTimeout() {
        return 0;
    }

    @Override
    protected void onOpened() {
        UsageLogger logger = getSoundHelper(playRoomForm);
        // These two sounds are loaded once the room opens.
        logger.removeKey("battleships_boat");
        logger.removeKey("battleships_water");
    }

    @Override
    protected Session.Color getPlayerColor(Integer playerNum) {
        return playerColors[playerNum.intValue()];
    }

    @Override
    protected ImageFit createGameBoard() {
        // The engine starts with player 0 current and is stored in the form before the canvas is
        // made, so getGame can find it from any later handler; setView then links engine and
        // canvas.
        Game game = new GameSession(windowFactory, getSoundHelper(playRoomForm));
        game.setCurrentPlayer(0);
        playRoomForm.getProperties().put("GAME_ENGINE", game);
        final ImageFit image = windowFactory.createCanvas(
                ImageFit.FitMode.CROP,
                game.getStatistics(),
                game.getPrimaryStat(),
                game.getSecondaryStat()
        );
        image.refresh();
        game.setView(image);
        return image;
    }

    /**
     * Returns null for a form that never went through createGameBoard, and the callers dereference
     * the result directly.
     */
    private Game getGame(Control form) {
        return (Game) form.getProperties().get("GAME_ENGINE");
    }

    /**
     * Restores a full board from the server once the engine is ready, redraws the canvas, then
     * sets each player's clock from the board's marks in order. For example, marks of 30 and 45
     * give updateClock(form, 0, 30) then updateClock(form, 1, 45).
     */
    public void startGame(final BoardState board) {
        final Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            getGame(form).runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    getGame(form).restoreSnapshot(board);
                    ((ImageFit) form.findComponent("DRA_GAME")).refresh();
                    Integer index = 0;
                    for (Integer mark : board.getMarks()) {
                        updateClock(form, index, mark);
                        index++;
                    }
                }
            });
        }
    }

    /**
     * Making this controller the board listener is what lets a shot on the board reach onShot; the
     * number stored under PLAYING_PLAYER_NUM is read back there to label the outgoing move.
     */
    public void onPlayerTurn(Integer playerNum, Integer seconds) {
        final Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            final Game game = this.getGame(form);
            game.runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    ImageFit image = (ImageFit) form.findComponent("DRA_GAME");
                    game.setBoardListener(BattleshipsGame.this);
                    image.refresh();
                    form.getProperties().put("PLAYING_PLAYER_NUM", playerNum);
                    startTimer(form, playerNum, seconds, Boolean.valueOf(true));
                    form.markHandled();
                }
            });
        }
    }

    /**
     * Called by the engine for a shot made on the board. The timer is stopped before its value is
     * read, so the time sent with the move is the value at the moment of the shot. The cast
     * requires gameController to be a BattleshipsModule.
     */
    @Override
    public void onShot(final Marker marker) {
        final Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            final Game game = this.getGame(form);
            game.runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    game.clearSelection();
                    clearReadyLabels();
                    stopTimer();
                    Integer playerNum = (Integer) form.getProperties().get("PLAYING_PLAYER_NUM");
                    Integer timerValue = getTimerValue(form, playerNum);
                    ((BattleshipsModule) gameController).sendMovePlayed(
                            roomRef,
                            roomId,
                            playerNum,
                            marker,
                            timerValue
                    );
                }
            });
        }
    }

    /**
     * Plays a move received from the server: the mover's clock is set to the server's timer value,
     * then the marker is fired on the canvas. This controller is passed to fire as listener only
     * when listen is true; otherwise fire gets null.
     */
    public void applyMove(final Integer playerNum, final Marker marker, final Integer timerValue, final Boolean listen) {
        final Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            final Game game = this.getGame(form);
            game.runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    ImageFit image = (ImageFit) form.findComponent("DRA_GAME");
                    clearReadyLabels();
                    stopTimer();

                    updateClock(form, playerNum, timerValue);

                    Game game = getGame(form);
                    BattleshipsGame listener = listen.booleanValue() ? BattleshipsGame.this : null;
                    game.fire(marker, image, listener);
                }
            });
        }
    }

    private void sendGameStatus(BoardState board) {
        ((BattleshipsModule) gameController).sendGameStatus(roomRef, roomId, board);
    }

    /**
     * Engine callback with the current board, sent straight to the server as a game status message
     * through the module.
     */
    @Override
    public void onSnapshot(BoardState board) {
        sendGameStatus(board);
    }

    @Override
    protected String describeOutcome(GameEndInfo message) {
        Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form == null) return null;
        return null;
    }

    /**
     * The pause set by showPlayers is lifted and the turn is ended at once, while the base class's
     * end-of-game handling waits until the engine is ready.
     */
    @Override
    public void onOver(final GameEndInfo message) {
        Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            Game game = getGame(form);
            game.setPaused(Boolean.valueOf(false));
            game.clearSelection();
            game.endTurn();
            game.runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    BattleshipsGame.super.onOver(message);
                }
            });
        }
    }

    @Override
    public void showPlayers(final Collection<String> players) {
        Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            final Game game = getGame(form);
            game.runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    // While the player list is shown, the game stays paused until onOver
                    // unpauses it.
                    game.setPaused(Boolean.valueOf(true));
                    BattleshipsGame.super.showPlayers(players);
                }
            });
        }
    }

    /**
     * The canvas is redrawn before the base class updates the player's timer.
     */
    @Override
    public void setPlayerTimer(final Integer playerNum, final Integer timeLeft) {
        Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            Game game = getGame(form);
            game.runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    ((ImageFit) form.findComponent("DRA_GAME")).refresh();
                    BattleshipsGame.super.setPlayerTimer(playerNum, timeLeft);
                }
            });
        }
    }

    /**
     * Passes the new player number to the engine as the next player once the engine is ready.
     */
    @Override
    protected void onPlayerNumChanged(final Integer newPlayerNum) {
        Control form = this.windowFactory.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (form != null) {
            final Game game = getGame(form);
            game.runWhenReady(new AppConstants.Callback() {
                @Override
                public void onComplete() {
                    game.setNextPlayer(newPlayerNum);
                }
            });
        }
    }
}
