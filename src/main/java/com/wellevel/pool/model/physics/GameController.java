/*
 * Runs one game of pool by combining a ScratchBoard of ball cells, a ShotInput that edits shot
 * parameters, a PoolSimulator, and a PoolTableView that exists only when a Session is supplied.
 * animateShot stores the caller's listener and starts the simulator with this controller as its
 * own SnapshotListener, so onShotChanged is where the result of each shot is judged. That method
 * applies the rules to the active player, decides whether the turn passes and assigns ball colours
 * on an open table, then forwards a fresh snapshot to the stored listener. setTurn (or setBoard)
 * must run before any shot is judged, because it fills activePlayer and playerBallTypes. runAfter
 * and flushPendingCallbacks hold callbacks back while the simulator is animating.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.pool.model.GameEvents;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.GameStatus;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;
import java.util.Vector;

public final class GameController implements PoolView, PoolView.SnapshotListener
{
  private PoolSimulator simulation;
  private PoolTableView view;
  private ScratchBoard tableState;

  /**
   * Callbacks deferred by runAfter while an animation runs; every access synchronizes on the
   * vector itself.
   */
  private Vector<AppConstants.Callback> pendingCallbacks;

  private ShotInput shotInput;
  private PoolView.SnapshotListener listener;
  private Integer activePlayer;
  /**
   * One colour per player, indexed by player id; WHITE means that player has no colour yet, so the
   * table is still open.
   */
  private Collection<ScratchBoard.CellColor> playerBallTypes;
  private ScratchBoard.Outcome shotResult;
  private Boolean paused;

  /**
   * With a null Session no view is built, and the methods that go through view cannot be used.
   */
  public GameController(Session imageFactory, UsageLogger recorder)
  {
    tableState = new ScratchBoard(imageFactory);
    shotInput = new ShotInput(tableState);
    simulation = new PoolSimulator(imageFactory, recorder, this, tableState);
    if (imageFactory != null)
    {
      view = new PoolTableView(imageFactory, tableState, shotInput, simulation);
    }
    else
    {
      view = null;
    }
    pendingCallbacks = new Vector<AppConstants.Callback>();
    paused = false;
  }

  /**
   * Starts a fresh rack: resets the cells, gives every player WHITE (no colour yet) and clears the
   * last result to CONTINUE_NORMAL.
   */
  @Override
  public final void setTurn(Integer id)
  {
    tableState.initCells();
    activePlayer = id;
    playerBallTypes = new Vector<ScratchBoard.CellColor>();
    for (int i = 0; i < GameEvents.PLAYER_COUNT; i++)
    {
      playerBallTypes.add(ScratchBoard.CellColor.WHITE);
    }
    shotResult = ScratchBoard.Outcome.CONTINUE_NORMAL;
  }

  /**
   * Toggles between players 0 and 1; any id other than 0 becomes 0.
   */
  public final void switchPlayer()
  {
    if (activePlayer == 0)
    {
      activePlayer = 1;
    }
    else
    {
      activePlayer = 0;
    }
  }

  /**
   * The listener is kept so onShotChanged can pass the judged snapshot on after the simulator
   * reports back to this controller.
   */
  @Override
  public final void animateShot(ShotParams shotParams, ImageFit drawTarget,
      PoolView.SnapshotListener snapshotListener)
  {
    listener = snapshotListener;
    simulation.startShot(shotParams, drawTarget, this);
  }

  @Override
  public final void reset()
  {
    simulation.cancel();
  }

  /**
   * Judges the shot that just ended from three inputs: the first ball the cue ball touched,
   * whether the black and cue cells are still active, and the balls the simulator reports as
   * pocketed.
   */
  @Override
  public final void onShotChanged(GameSnapshot gameTable)
  {
    ScratchBoard.CellColor startTouch = null;
    ScratchBoard.CellColor playerType = null;
    int enemyType = 0;
    boolean pocketedOwnBall = false;
    Integer startTouchId = simulation.getFirstTouched();
    if (startTouchId != null)
    {
      startTouch = tableState.getCells()[startTouchId].color;
    }
    playerType = (ScratchBoard.CellColor)playerBallTypes.toArray()[activePlayer];
    // Despite its name, enemyType holds the count ScratchBoard reports for the active player's own
    // colour; a nonzero value means the black was not yet allowed.
    enemyType = tableState.countColor(playerType);
    // The black ball has left the table
    if (!tableState.getBlackCell().active)
    {
      // With the black gone, the game is won only if no balls of the player's colour are counted,
      // the black was hit first and the cue ball is still on the table; every other case loses.
      if (enemyType > 0)
      {
        shotResult = ScratchBoard.Outcome.GAME_OVER_LOSE_SCRATCHED_BLACK;
      }
      else
      {
        if (startTouch == ScratchBoard.CellColor.BLACK && tableState.getStartCell().active)
        {
          shotResult = ScratchBoard.Outcome.GAME_OVER_WIN;
        }
        else
        {
          shotResult = ScratchBoard.Outcome.GAME_OVER_LOSE_SCRATCHED_BLACK;
        }
      }
    }
    else
    {
      // A legal shot needs a first touch, needs that touch not to be the black while own balls
      // remain, and needs the cue ball still active. On an open table any first touch counts;
      // otherwise it must be the player's colour or the black. Example: a player on BLUE with two
      // blues left who hits the black first fails this test and scratches.
      if (startTouchId != null
          && ((startTouch != ScratchBoard.CellColor.BLACK) || (enemyType <= 0))
          && (playerType == ScratchBoard.CellColor.WHITE || startTouch == playerType
              || startTouch == ScratchBoard.CellColor.BLACK) && tableState.getStartCell().active)
      {
        shotResult = ScratchBoard.Outcome.CONTINUE_NORMAL;
        if (playerType == ScratchBoard.CellColor.WHITE)
        {
          // On an open table the first BLUE or RED among the pocketed balls fixes the colours: the
          // shooter takes it and the other player gets the opposite colour.
          ScratchBoard.CellColor ownType = null;
          for (Integer choiceId : simulation.getPocketed())
          {
            ScratchBoard.CellColor choiceType = tableState.getCells()[choiceId].color;
            if (choiceType == ScratchBoard.CellColor.BLUE || choiceType == ScratchBoard.CellColor.RED)
            {
              ownType = choiceType;
              break;
            }
          }
          if (ownType != null)
          {
            ScratchBoard.CellColor enemyNewType = ownType == ScratchBoard.CellColor.BLUE ? ScratchBoard.CellColor.RED
                : ScratchBoard.CellColor.BLUE;
            int newEnemyId = activePlayer == 0 ? 1 : 0;
            ScratchBoard.CellColor[] newTypes = new ScratchBoard.CellColor[GameEvents.PLAYER_COUNT];
            newTypes[activePlayer] = ownType;
            newTypes[newEnemyId] = enemyNewType;
            playerBallTypes.clear();
            for (int index = 0; index < GameEvents.PLAYER_COUNT; index++)
            {
              playerBallTypes.add(newTypes[index]);
            }
          }
          else
          {
            // Nothing coloured was pocketed from an open table, so the turn passes.
            switchPlayer();
          }
        }
        else
        {
          for (Integer choiceId : simulation.getPocketed())
          {
            ScratchBoard.CellColor choiceType = tableState.getCells()[choiceId].color;
            if (choiceType == playerType)
            {
              pocketedOwnBall = true;
              break;
            }
          }
          // The turn is kept only when at least one ball of the player's own colour was pocketed.
          if (!pocketedOwnBall)
          {
            switchPlayer();
          }
        }
      }
      else
      {
        // Any failed condition is a foul, which passes the turn and reports CONTINUE_SCRATCH.
        switchPlayer();
        shotResult = ScratchBoard.Outcome.CONTINUE_SCRATCH;
      }
    }
    // listener is null until animateShot has been called.
    if (listener != null)
    {
      listener.onShotChanged(getSnapshot());
    }
  }

  @Override
  public final GameSnapshot getSnapshot()
  {
    Collection<GameStatus> contents = tableState.snapshot();
    return new GameSnapshot(shotResult, activePlayer, playerBallTypes, contents, null);
  }

  /**
   * Restores the rules state and cell positions from a snapshot; the snapshot's colour collection
   * is stored directly as playerBallTypes.
   */
  @Override
  public final void setBoard(GameSnapshot snapshot)
  {
    shotResult = snapshot.getKind();
    activePlayer = snapshot.getIndex();
    playerBallTypes = snapshot.getEventTypes();
    tableState.loadCells(snapshot.getMoves());
  }

  @Override
  public final void addShotListener(PoolView.ShotListener callback, ShotParams params)
  {
    shotInput.startShot(callback, params);
  }

  @Override
  public final void stop()
  {
    shotInput.stopShot();
  }

  @Override
  public final Boolean checkHit(Session.PointerListener.PointerEvent event, Double normalX, Double normalY)
  {
    return shotInput.processInput(event, normalX, normalY);
  }

  /**
   * Runs the callback at once when nothing is animating; otherwise it is queued for
   * flushPendingCallbacks. The callback itself runs outside the lock.
   */
  @Override
  public final void runAfter(AppConstants.Callback callback)
  {
    synchronized (pendingCallbacks)
    {
      if (simulation.isAnimating())
      {
        pendingCallbacks.add(callback);
        return;
      }
    }
    callback.onComplete();
  }

  /**
   * Takes one callback at a time under the lock and runs it outside. Because isAnimating is
   * checked again on every pass, a callback that starts a new animation leaves the rest of the
   * queue waiting.
   */
  public final void flushPendingCallbacks()
  {
    while (true)
    {
      AppConstants.Callback savedCallback;
      synchronized (pendingCallbacks)
      {
        if (pendingCallbacks.isEmpty() || simulation.isAnimating())
          return;
        savedCallback = pendingCallbacks.remove(0);
      }
      savedCallback.onComplete();
    }
  }

  @Override
  public final void setCueActive(Boolean toggle)
  {
    paused = toggle;
  }

  @Override
  public final ImageFit.FitListener getTableState()
  {
    return view;
  }

  @Override
  public final Double getPower()
  {
    return view.getWidth();
  }

  @Override
  public final Double getSpin()
  {
    return view.getHeight();
  }

  @Override
  public final void setLocked(Boolean locked)
  {
    view.setVisible(locked);
  }

  @Override
  public final void setShotParams(ShotParams shotParams)
  {
    shotInput.setShotState(shotParams);
  }

  @Override
  public final void finish()
  {
    view.setVisible(false);
  }
}
