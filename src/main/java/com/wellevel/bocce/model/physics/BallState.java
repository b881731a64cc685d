/*
 * Mutable state of one ball for the physics loop: a fixed index, position and velocity vectors, a
 * color and an inPlay flag. The setters write into the existing vectors component by component
 * rather than replacing them, so any other holder of those vector references sees the change.
 */
package com.wellevel.bocce.model.physics;

import com.wellevel.core.game.model.playroom.geometry.Vector3;

public final class BallState
{
  private int id;
  public Vector3 position;
  public Vector3 velocity;
  public BallRack.BallColor kind;
  public boolean inPlay;

  public BallState(int ballIndex, Vector3 ballPosition, Vector3 ballVelocity, BallRack.BallColor ballKind, boolean startInPlay)
  {
    id = ballIndex;
    position = ballPosition;
    velocity = ballVelocity;
    kind = ballKind;
    inPlay = startInPlay;
  }

  public final void setPositionFrom(Vector3 that)
  {
    setPosition(that.x, that.y, that.z);
  }

  public final void setPosition(double x, double y, double z)
  {
    position.x = x;
    position.y = y;
    position.z = z;
  }

  public final void setVelocityFrom(Vector3 that)
  {
    setVelocity(that.x, that.y, that.z);
  }

  public final void setVelocity(double x, double y, double z)
  {
    velocity.x = x;
    velocity.y = y;
    velocity.z = z;
  }

  public final int getId()
  {
    return id;
  }
}
