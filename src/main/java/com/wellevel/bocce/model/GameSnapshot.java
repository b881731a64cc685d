/*
 * Serializable holder of one game moment: the result state, turn number, current move, move
 * history, and red and blue ball collections. Every field is set once in the constructor and only
 * read through getters. The collections are stored as passed, so later changes a caller makes to
 * them show through the getters.
 */
package com.wellevel.bocce.model;

import com.wellevel.bocce.model.physics.BallRack;

import java.io.Serializable;
import java.util.Collection;

public class GameSnapshot implements Serializable
{
  private BallRack.GameResult state;
  private Integer turn;
  private MoveRecord move;
  private Collection<MoveRecord> moves;
  private Collection<Integer> redBalls;
  private Collection<Integer> blueBalls;
  
  public GameSnapshot(BallRack.GameResult state, Integer turn, MoveRecord move, Collection<MoveRecord> moves, Collection<Integer> redBalls, Collection<Integer> blueBalls)
  {
    this.state = state;
    this.turn = turn;
    this.move = move;
    this.moves = moves;
    this.redBalls = redBalls;
    this.blueBalls = blueBalls;
  }
  
  public BallRack.GameResult getState()
  {
    return state;
  }
  
  public Integer getTurn()
  {
    return turn;
  }
  
  public MoveRecord getMove()
  {
    return move;
  }
  
  public Collection<MoveRecord> getMoves()
  {
    return moves;
  }
  
  public Collection<Integer> getRedBalls()
  {
    return redBalls;
  }
  
  public Collection<Integer> getBlueBalls()
  {
    return blueBalls;
  }
}
