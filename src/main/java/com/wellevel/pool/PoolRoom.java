/*
 * Table view of one pool room: it builds the physics engine and its canvas, stores the engine in
 * the form's properties under GAME_ENGINE, and applies server events (snapshots, move requests,
 * aim updates, played moves, game end) to it. Most handlers find the room window as
 * "FORM_PLAY_ROOM#" plus the room id, do nothing if it is absent, and hand their work to the
 * engine's runAfter as a callback. The engine calls back into this room as snapshot and shot
 * listener, and those callbacks send status, aim and played-move messages through PoolController.
 * PLAYING_PLAYER_NUM, stored on a move request, tells onShotEnd whose timer to read.
 */
package com.wellevel.pool;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.ui.base.ImageFit.FitMode;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.GameSummary;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.pool.model.physics.GameController;
import com.wellevel.pool.model.physics.PoolView;
import com.wellevel.pool.model.physics.PoolView.ShotListener;
import com.wellevel.pool.model.physics.PoolView.SnapshotListener;
import com.wellevel.pool.model.physics.ScratchBoard.CellColor;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class PoolRoom extends PlayRoomController implements Session.PointerListener, SnapshotListener, ShotListener {
  
  @Override
  protected Point getPoint() {
    return windowFactory.loadImage("pool");
  }
  
  @Override
  protected GameType getTitleBuilder() {
    return GameType.POOL;
  }
  
  @Override
  protected Integer getMaxTimeout() {
    return 25;
  }
  
  @Override
  protected void onOpened() {
    UsageLogger settings = getSoundHelper(playRoomForm);
    settings.removeKey("pool_stick");
    settings.removeKey("pool_cushion");
    settings.removeKey("pool_ball");
    settings.removeKey("pool_pocket");
  }
  
  /**
   * Maps board colours to player colours; any CellColor outside these four cases yields null.
   */
  private Color toBallColor(CellColor eventType) {
    Color color = null;
    switch(eventType) {
      case BLACK: color = Color.BLACK; break;
      case WHITE: color = Color.WHITE; break;
      case BLUE: color = Color.BLUE; break;
      case RED: color = Color.RED; break;
    }
    return color;
  }
  
  @Override 
  protected Color getPlayerColor(Integer wantPlayerNum) {
    
    // Player colours come from the current snapshot's event types in iteration order, so player n
    // gets the n-th entry: with [RED, BLUE], player 1 is BLUE. A player number at or past the list
    // size throws ArrayIndexOutOfBoundsException.
    Object[] events = getGameEngine(playRoomForm).getSnapshot().getEventTypes().toArray();
    CellColor eventType = (CellColor)events[wantPlayerNum];
    
    return toBallColor(eventType);
  }
  
  @Override
  protected ImageFit createGameBoard() {
    PoolView controller = new GameController(windowFactory, 
        getSoundHelper(playRoomForm)
    );
    controller.setTurn(0);
    
    // Stored so that getGameEngine, and through it every handler and getPlayerColor, can reach the
    // engine; createGameBoard has to have run before they look it up.
    playRoomForm.getProperties().put("GAME_ENGINE", controller);
    
    ImageFit gameBoard = 
        windowFactory.createCanvas(FitMode.CROP, 
            controller.getTableState(),
            controller.getPower(),
            controller.getSpin()
        );
    // The canvas is locked and redrawn once, then given this room, which implements the pointer
    // listener that onPointer serves.
    gameBoard.lock();
    gameBoard.refresh();
    gameBoard.setImage(this);
    return gameBoard;
  }
  
  public PoolRoom(
      Session session, GameClient session2, GameForm frequency, 
      Integer maxClients, EmptyHolder emptyRoom, String formName) {
    super(session, session2, frequency, maxClients, emptyRoom, formName);
  }

  /**
   * Reads the engine that createGameBoard put into the form's properties.
   */
  private PoolView getGameEngine(Control form) {
    return (PoolView)form.getProperties().get("GAME_ENGINE");
  }
  
  /**
   * Applies a full snapshot: the board state first, then one clock update per score and one player
   * colour per event type, both indexed from 0 in iteration order.
   */
  public void onShot(GameSnapshot snapshot) {
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    // If the room window is not open, the snapshot is dropped.
    if(room2 != null) {
      getGameEngine(room2).runAfter(
          new Callback() {
            @Override
            public void onComplete() {
              
              getGameEngine(room2).setBoard(snapshot);
              
              ImageFit drawing = (ImageFit)room2.findComponent("DRA_GAME");
              drawing.refresh();
              
              Integer wantPlayerNum = 0;
              for(Integer score : snapshot.getScores()) {
                updateClock(room2, wantPlayerNum, score);
                ++wantPlayerNum;
              }
              
              Integer clientNum = 0;
              for(CellColor eventType : snapshot.getEventTypes()) {
                Color ballColor = toBallColor(eventType);
                setPlayerColor(clientNum, ballColor);
                ++clientNum;
              }
            }
      });
    }
  }
  
  /**
   * Registers this room as shot listener for the requested shot, records the mover in
   * PLAYING_PLAYER_NUM for onShotEnd, and starts that player's timer.
   */
  public void onMoveRequest(Integer playerNumber, ShotParams shot, Integer timeOut) {
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    if(room2 != null) {
      getGameEngine(room2).runAfter(
          new Callback() {
            @Override
            public void onComplete() {
              ImageFit drawing = (ImageFit)room2.findComponent("DRA_GAME");
              
              PoolView engine = getGameEngine(room2);
              engine.addShotListener(PoolRoom.this, shot);
              
              drawing.refresh();
              
              room2.getProperties().put("PLAYING_PLAYER_NUM", playerNumber);
              startTimer(room2, playerNumber, timeOut, true);
              
              room2.markHandled();
            }
      });
    }
  }

  /**
   * Shows the received aim and locks the engine; onMovePlayed unlocks it.
   */
  public void applyShotParams(ShotParams shot) {
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    if(room2 != null) {
      getGameEngine(room2).runAfter(
          new Callback() {
            @Override
            public void onComplete() {
              PoolView engine = getGameEngine(room2);
              engine.setShotParams(shot);
              engine.setLocked(true);
              
              ImageFit drawing = (ImageFit)room2.findComponent("DRA_GAME");
              drawing.refresh();
            }
      });
    }
  }
  
  /**
   * Inside the callback the order is: unlock, redraw, clear ready labels, stop the timer, set the
   * mover's clock to remaining, then animate the shot.
   */
  public void onMovePlayed(Integer playerNumber, ShotParams shot, Integer remaining, Boolean connected) {
    
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    if(room2 != null) {
      
      PoolView engine = getGameEngine(room2);
      engine.runAfter(
          new Callback() {
            @Override
            public void onComplete() {
              ImageFit drawing2 = (ImageFit)room2.findComponent("DRA_GAME");
              
              engine.setLocked(false);
              
              drawing2.refresh();
              clearReadyLabels();
              stopTimer();
              
              updateClock(room2, playerNumber, remaining);
              
              PoolView engine3 = getGameEngine(room2);
              // This room is passed as listener for the animation only when connected is true;
              // otherwise null is passed.
              PoolRoom listener2 = 
                  connected ? PoolRoom.this : null;
              engine3.animateShot(shot, drawing2, listener2);
            }
      });
    }
  }
  
  @Override
  public void onPointer(
      Component form, 
      PointerEvent eventType, Double dx, Double dy) {
    
    // Pointer input goes to the engine, and the board is redrawn only when checkHit returns true.
    if(getGameEngine(playRoomForm).checkHit(eventType, dx,dy)) {
      ImageFit drawing = (ImageFit)playRoomForm.findComponent("DRA_GAME");
      drawing.refresh();
    }
  }

  /**
   * Engine callback: each new snapshot is sent as game status. The cast requires gameController to
   * be a PoolController.
   */
  @Override
  public void onShotChanged(GameSnapshot locked) {
    ((PoolController)gameController).sendGameStatus(roomRef, roomId, locked);
  }
  
  /**
   * Sends the aim as a move update when a shot begins.
   */
  @Override 
  public void onShotStart(ShotParams shot) {
    ((PoolController)gameController)
    .sendMoveUpdate(roomRef, roomId, shot);
  }
  
  /**
   * When the shot ends, stops the timer, reads the remaining time of the player stored by
   * onMoveRequest, and sends the played move with that value.
   */
  @Override 
  public void onShotEnd(ShotParams shot) {
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    
    if(room2 != null) {
      getGameEngine(room2).runAfter(
          new Callback() {
            @Override
            public void onComplete() {
                clearReadyLabels();
                stopTimer();
                
                Integer playerNum = (Integer)room2
                    .getProperties().get("PLAYING_PLAYER_NUM");
                Integer timeOut = getTimerValue(room2, playerNum);
                ((PoolController)gameController)
                .sendMovePlayed(roomRef, roomId, playerNum, shot, timeOut);
              }
      });
    }
  }
  
  /**
   * Returns null when the window is closed or the summary has no mode, an empty string for a win,
   * and translated text for losing by scratching the black; any other mode throws. The cast
   * requires resetParams to be a GameSummary.
   */
  @Override
  protected String describeOutcome(GameEndInfo resetParams) {
    
    String outcome = null;
    
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    
    if(room2 != null) {
      GameSummary params = (GameSummary)resetParams;
      
      if(params.getMode() != null) {
        switch(params.getMode()) {
          case GAME_OVER_WIN: outcome = ""; break;
          case GAME_OVER_LOSE_SCRATCHED_BLACK:
            outcome = Translations.translate("FRM_POOL:GAME_OVER_LOSE_SCRATCHED_BLACK"); break;
          default:
            throw new RuntimeException("no valid reason to end pool game");
        }
      }
    }
    return outcome;
  }
  
  @Override
  public void onOver(final GameEndInfo resetParams) {
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    
    if(room2 != null) {
      
      // The cue is disabled and the engine stopped, finished and reset directly; only the base
      // end-of-game handling is deferred through runAfter.
      PoolView engine = getGameEngine(room2);
      engine.setCueActive(false);
      engine.stop();
      engine.finish();
      engine.reset();
      
      engine.runAfter(
          new Callback() {
            @Override
            public void onComplete() {
              PoolRoom.super.onOver(resetParams);
            }
      });
    }
  }
  
  @Override
  public void showPlayers(final Collection<String> playerNames) {
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    
    if(room2 != null) {
      
      PoolView engine = getGameEngine(room2);
      engine.runAfter(
          new Callback() {
            @Override
            public void onComplete() {
              // Re-enables the cue before the base class shows the player list; onOver is where it
              // is disabled.
              engine.setCueActive(true);
              PoolRoom.super.showPlayers(playerNames);
            }
      });
    }
  }
  
  @Override
  public void setPlayerTimer(final Integer playerNum, final Integer timeOut) {
    
    final Control room2 = windowFactory.getComponent(
        "FORM_PLAY_ROOM#" + roomId);
    
    if(room2 != null) {
      
      PoolView engine = getGameEngine(room2);
      engine.runAfter(
          new Callback() {
            @Override
            public void onComplete() {
              // The board is redrawn before the base class sets the player's timer.
              ImageFit gameBoard = (ImageFit)room2.findComponent("DRA_GAME");
              gameBoard.refresh();
              
              PoolRoom.super.setPlayerTimer(playerNum, timeOut);
            }
      });
    }
  }
}
