/*
 * Serializable record of one move: the ball color, a RatingChange used as its position, and an
 * active flag. All three are fixed at construction and exposed read-only.
 */
package com.wellevel.bocce.model;

import com.wellevel.bocce.model.physics.BallRack;
import com.wellevel.playroom.message.RatingChange;

import java.io.Serializable;

public class MoveRecord implements Serializable
{
  private BallRack.BallColor type;
  private RatingChange position;
  private Boolean active;
  
  public MoveRecord(BallRack.BallColor type, RatingChange position, Boolean active)
  {
    this.type = type;
    this.position = position;
    this.active = active;
  }
  
  public BallRack.BallColor getType()
  {
    return type;
  }
  
  public RatingChange getPosition()
  {
    return position;
  }
  
  public Boolean getActive()
  {
    return active;
  }
}
