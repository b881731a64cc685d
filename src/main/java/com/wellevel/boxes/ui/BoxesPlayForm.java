/*
 * Per-room Boxes game screen. It builds the GameView engine and its canvas, and stores the engine
 * in the room window's properties under GAME_ENGINE. Each incoming update (status, move request,
 * move played, players, timer, game over) finds the window with "FORM_PLAY_ROOM#" plus roomId and
 * does nothing if it is absent. Otherwise it wraps its work in a Callback and gives it to the
 * engine's queueAction. Local input comes back through onShot and onSnapshot, which report to the
 * server through BoxesGameController. The PLAYING_PLAYER_NUM property links a move request to the
 * later shot.
 */
package com.wellevel.boxes.ui;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.boxes.state.BoardState;
import com.wellevel.boxes.state.BoxColumn;
import com.wellevel.boxes.state.Selection;
import com.wellevel.boxes.state.animation.GameController;
import com.wellevel.boxes.state.animation.GameView;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;
import java.util.Iterator;

public class BoxesPlayForm extends PlayRoomController implements GameView.ResultCallback, GameView.MoveListener
{
    public BoxesPlayForm(Session session, GameClient client, GameForm handler, 
            Integer maxPlayers, EmptyHolder holder, String screenId)
    {
        super(session, client, handler, maxPlayers, holder, screenId);
    }
    
    @Override
    protected Point getPoint()
    {
        return super.windowFactory.loadImage("boxes");
    }
    
    @Override
    protected AppConstants.GameType getTitleBuilder()
    {
        return AppConstants.GameType.BOXES;
    }
    
    @Override
    protected Integer getMaxTimeout()
    {
        // Returns a fixed 0 to the base controller.
        return 0;
    }
    
    @Override
    protected void onOpened()
    {
        // Removes five sound keys from the sound helper of this play window as soon as it opens.
        UsageLogger keyStore = getSoundHelper(super.playRoomForm);
        keyStore.removeKey("boxes_fall");
        keyStore.removeKey("boxes_land");
        keyStore.removeKey("boxes_explode");
        keyStore.removeKey("boxes_shift");
        keyStore.removeKey("boxes_throw");
    }
    
    /**
     * Both entries are white, so the two players share one color; getPlayerColor indexes this
     * array, so only player numbers 0 and 1 are in range.
     */
    private static final Session.Color[] colors = {Session.Color.WHITE, Session.Color.WHITE};
    
    @Override
    protected Session.Color getPlayerColor(Integer playerNum)
    {
        return colors[playerNum];
    }
    
    @Override
    protected ImageFit createGameBoard()
    {
        // The engine is stored in the window properties before the canvas exists, because every
        // other method here gets it back through getGameView. The canvas takes its timer and time
        // bounds from the engine, and bindRenderer then links the two.
        final GameView gameView = new GameController(windowFactory, 
                getSoundHelper(super.playRoomForm));
        gameView.setLevel(0);
        
        super.playRoomForm.getProperties().put("GAME_ENGINE", gameView);
        
        ImageFit gameMap = windowFactory.createCanvas(ImageFit.FitMode.CROP, 
            gameView.getTimer(), gameView.getMinTime(), gameView.getMaxTime());
        gameMap.refresh();
        gameView.bindRenderer(gameMap);
        
        return gameMap;
    }
    
    private GameView getGameView(final Control playForm)
    {
        // Returns whatever createGameBoard stored under GAME_ENGINE for the given window.
        return (GameView) playForm.getProperties().get("GAME_ENGINE");
    }
    
    public void showGameStatus(final BoardState board)
    {
        final Control playForm =
                windowFactory.getComponent("FORM_PLAY_ROOM#"
                        + roomId);
        
        if(playForm != null)
        {
            AppConstants.Callback decorate = new AppConstants.Callback()
            {
                @Override
                public void onComplete()
                {
                    final GameView gameView = getGameView(playForm);
                    
                    // Restores the whole board from the received state, then redraws the canvas so
                    // the restored board is shown.
                    gameView.restoreSnapshot(board);
                    final ImageFit gameMap = 
                            (ImageFit) playForm.findComponent("DRA_GAME");
                    gameMap.refresh();
                    
                    // Slot order gives the player number: slots 30 and 25 set player 0's clock to
                    // 30 and player 1's clock to 25.
                    Integer playerNum = 0;
                    for(final Integer timer : board.getSlots())
                    {
                        updateClock(playForm, playerNum++, timer);
                    }
                }
            };
            
            // The update is handed to the engine's queue instead of running directly, like every
            // other server update in this class.
            getGameView(playForm).queueAction(decorate);
        }
    }
    
    public void showMoveRequest(final Integer playerNum, 
            final Collection<Selection> cells, final Integer timeout)
    {
        final Control playForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if(playForm != null)
        {
            AppConstants.Callback act = new AppConstants.Callback()
            {
                @Override
                public void onComplete()
                {
                    final ImageFit gameMap = (ImageFit) playForm.findComponent("DRA_GAME");
                    
                    final GameView gameView = getGameView(playForm);
                    // Only the cells sent by the server are offered for selection; the user's
                    // choice comes back through onShot.
                    gameView.startSelection(BoxesPlayForm.this, cells);
                    
                    gameMap.refresh();
                    
                    // Stored because onShot receives only the cell and needs to know which player
                    // is moving and whose remaining time to read.
                    playForm.getProperties().put("PLAYING_PLAYER_NUM", playerNum);
                    startTimer(playForm, playerNum, timeout, true);
                    
                    // After the timer starts, the window is marked handled.
                    playForm.markHandled();
                }
            };
            
            getGameView(playForm).queueAction(act);
        }
    }
    
    @Override
    public void onShot(final Selection cell)
    {
        final Control playForm = 
                windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        
        if(playForm != null)
        {
            final GameView gameView = getGameView(playForm);
            AppConstants.Callback shoot = new AppConstants.Callback()
            {
                @Override
                public void onComplete()
                {
                    gameView.stopSelection();
                    clearReadyLabels();
                    stopTimer();
                    
                    Integer playerNum = (Integer) playForm.getProperties()
                            .get("PLAYING_PLAYER_NUM");
                    
                    // The time left is read after stopTimer, so the value sent is where the
                    // player's clock stopped.
                    Integer timeLeft = getTimerValue(playForm, playerNum);
                    ((BoxesGameController) gameController).sendMovePlayed(roomRef, 
                            roomId, playerNum, cell, timeLeft);
                }
            };
            
            gameView.queueAction(shoot);
        }
    }
    
    public void showMovePlayed(final Integer playerNum, 
            final Selection cell, final Integer timer, 
            final Boolean isSelf)
    {
        final Control playForm =
                windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        
        if(playForm != null)
        {
            AppConstants.Callback decorate = new AppConstants.Callback()
            {                
                @Override
                public void onComplete()
                {
                    final ImageFit gameMap =
                            (ImageFit) playForm.findComponent("DRA_GAME");
                    
                    clearReadyLabels();
                    stopTimer();
                    // The clock is set to the server's timer value before the move is drawn.
                    updateClock(playForm, playerNum, timer);
                    
                    final GameView gameView = getGameView(playForm);
                    // Only when the move is this client's own is this form passed as result
                    // callback; for other players' moves null is passed.
                    BoxesPlayForm finish = 
                            isSelf ? BoxesPlayForm.this : null;
                    gameView.beginMove(cell, gameMap, finish);
                }
            };
            
            getGameView(playForm).queueAction(decorate);
        }
    }
    
    /**
     * Sends the board through the controller that owns this room, using the inherited room
     * reference and id.
     */
    private void forwardGameStatus(final BoardState board)
    {
        final BoxesGameController controller = 
                (BoxesGameController) gameController;
        controller.sendGameStatus(roomRef, roomId, board);
    }
    
    @Override
    public void onSnapshot(BoardState board)
    {
        forwardGameStatus(board);
    }
    
    @Override
    protected String describeOutcome(GameEndInfo endInfo)
    {
        String result = null;
        
        if(windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId) != null)
        {
            BoxColumn playState = (BoxColumn) endInfo;
            
            if(playState.getRows() != null)
            {
                Iterator<Integer> iter = playState.getRows().iterator();
                Integer score1 = iter.next();
                Integer score2 = iter.next();
                
                result = Translations.translate("FRM_BOXES:SCORE").replace("%1", score1.toString()).
                        replace("%2", score2.toString());
            }
        }
        
        return result;
    }
    
    @Override
    public void onOver(final GameEndInfo endInfo)
    {
        final Control playForm = 
                windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        
        if(playForm != null)
        {
            final GameView gameView = getGameView(playForm);
            
            // Unpauses the board paused in showPlayers, stops selection and ends the current
            // animation before queuing the base game-over handling.
            gameView.setPaused(false);
            gameView.stopSelection();
            gameView.onAnimationEnd();
            gameView.queueAction(new AppConstants.Callback()
            {
                @Override
                public void onComplete()
                {
                    // The qualified super call runs PlayRoomController's onOver, not this
                    // override, so the queued action does not queue itself again.
                    BoxesPlayForm.super.onOver(endInfo);
                }
            });
        }
    }
    
    @Override
    public void showPlayers(final Collection<String> players)
    {
        // The list is shown from the engine's queue, like the other updates.
        final Control playForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        
        if(playForm != null)
        {
            final GameView gameView = getGameView(playForm);
            final AppConstants.Callback show = new AppConstants.Callback()
            {
                @Override
                public void onComplete()
                {
                    // Pausing here keeps the board from animating while the player list is shown.
                    // onOver unpauses it.
                    gameView.setPaused(true);
                    // Calls PlayRoomController's showPlayers, not this override.
                    BoxesPlayForm.super.showPlayers(players);
                }
            };
            
            gameView.queueAction(show);
        }
    }
    
    @Override
    public void setPlayerTimer(final Integer playerNum, final Integer value)
    {
        final Control playForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if(playForm != null)
        {
            AppConstants.Callback act = new AppConstants.Callback()
            {
                @Override
                public void onComplete()
                {
                    // The canvas is redrawn before the base class updates the player's timer
                    // value.
                    final ImageFit gameMap = (ImageFit) playForm.findComponent("DRA_GAME");
                    gameMap.refresh();
                    
                    BoxesPlayForm.super.setPlayerTimer(playerNum, value);
                }
            };
            
            getGameView(playForm).queueAction(act);
        }
    }
}
