/*
 * Game-end information extended with a collection of scores. Outcome, move number and reason pass
 * straight to GameEndInfo; scores is stored as given.
 */
package com.wellevel.bocce.model;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;

import java.io.Serializable;
import java.util.Collection;

public class ScoreState extends GameEndInfo implements Serializable
{
  private Collection<Integer> scores;

  public ScoreState(PlayroomListener.GameOutcome outcome, Integer moveNumber, String reason, Collection<Integer> scores)
  {
    super(outcome, moveNumber, reason);
    this.scores = scores;
  }
  
  public Collection<Integer> getScores()
  {
    return scores;
  }
}
