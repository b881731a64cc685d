/*
 * Adds write and read pairs to the play-room message for bocce, apply methods to write and build
 * methods to read, covering moves, shots and game snapshots, plus the end-of-game score. Each pair
 * sends a null flag, then its fields in a fixed order, and the build side reads them back in that
 * order, so both sides must change together. applyState nests applyMove and applyMoves, and
 * buildState mirrors that nesting with buildMove and buildMoves.
 */
package com.wellevel.bocce.model;

import com.wellevel.bocce.model.physics.BallRack;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.net.NetMessage;

import java.util.Collection;

public class BocceMessage extends PlayroomSession
{
  public BocceMessage(NetMessage message)
  {
    // All four bounds given to the base class are 0.
    super(message, 0, 0, 0, 0);
  }
  
  public BocceMessage(Boolean multiplayer, Boolean playingOnline)
  {
    super(AppConstants.GameType.BOCCE, multiplayer, playingOnline);
  }
  
  public void applyMove(final MoveRecord move)
  {
    // writeNullFlag returns true for a null move; then only the flag is sent, and buildMove
    // returns null when it reads that flag.
    if (!writeNullFlag(move))
    {
      writeEnum(move.getType());
      applyRatingChange(move.getPosition());
      writeBoolean(move.getActive());
    }
  }
  
  public MoveRecord buildMove()
  {
    MoveRecord result;
    
    if (readNullFlag())
    {
      result = null;
    }
    else
    {
      final BallRack.BallColor type = readEnum(BallRack.BallColor.class);
      // The position is read with getRatingChange, which pairs with applyRatingChange in applyMove.
      final RatingChange position = getRatingChange();
      final Boolean active = readBoolean();
      result = new MoveRecord(type, position, active);
    }
    
    return result;
  }
  
  public void applyMoves(final Collection<MoveRecord> previous)
  {
    writeCollection(previous, new NetMessage.ValueWriter<MoveRecord>()
    {
      @Override
      public void write(MoveRecord theMove)
      {
        applyMove(theMove);
      }
    });
  }
  
  public Collection<MoveRecord> buildMoves()
  {
    // Each item is read through buildMove, which mirrors applyMoves writing each item with
    // applyMove.
    return readCollection(new NetMessage.ValueReader()
    {
      @Override
      public Object read()
      {
        return readMove();
      }
      
      public MoveRecord readMove()
      {
        return buildMove();
      }
    });
  }
  
  public void applyShot(final ShotData current)
  {
    if (!writeNullFlag(current))
    {
      // Five fields in the order x, y, power, angle, finished; buildShot reads them in this same
      // order.
      writeDouble(current.getX());
      writeDouble(current.getY());
      writeDouble(current.getPower());
      writeDouble(current.getAngle());
      writeBoolean(current.getFinished());
    }
  }
  
  public ShotData buildShot()
  {
    ShotData result;
    
    if (readNullFlag())
    {
      result = null;
    }
    else
    {
      final Double x = readDouble();
      final Double y = readDouble();
      final Double power = readDouble();
      final Double angle = readDouble();
      final Boolean finished = readBoolean();
      result = new ShotData(x, y, power, angle, finished);
    }
    
    return result;
  }
  
  public void applyState(GameSnapshot state)
  {
    // The write order is the state enum, turn, current move, move history, then the red and the
    // blue ball lists; buildState reads exactly this sequence.
    if (!writeNullFlag(state))
    {
      writeEnum(state.getState());
      writeInt(state.getTurn());
      applyMove(state.getMove());
      applyMoves(state.getMoves());
      // Red comes before blue on both sides, and swapping either side alone would exchange the two
      // lists.
      writeIntegers(state.getRedBalls());
      writeIntegers(state.getBlueBalls());
    }
  }
  
  public GameSnapshot buildState()
  {
    GameSnapshot result;
    
    if (readNullFlag())
    {
      result = null;
    }
    else
    {
      final BallRack.GameResult stateResult = readEnum(BallRack.GameResult.class);
      final Integer turn = readInt();
      final MoveRecord move = buildMove();
      final Collection<MoveRecord> moves = buildMoves();
      final Collection<Integer> redBalls = readIntegers();
      final Collection<Integer> blueBalls = readIntegers();
      result = new GameSnapshot(stateResult, turn, move, moves, redBalls, blueBalls);
    }
    
    return result;
  }
  
  @Override
  public GameEndInfo getGameEnd()
  {
    ScoreState result;
    
    if (readNullFlag())
    {
      result = null;
    }
    else
    {
      final PlayroomListener.GameOutcome outcome = readEnum(PlayroomListener.GameOutcome.class);
      final Integer total = readInt();
      final String reason = readString();
      final Collection<Integer> scores = readIntegers();
      result = new ScoreState(outcome, total, reason, scores);
    }
    
    return result;
  }
}
