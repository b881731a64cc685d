/*
 * Mutable, serializable description of one shot: x, y, power and angle as boxed Doubles, plus a
 * finished flag. BocceAnimator.computeVelocity unboxes power and angle, so a shot with either left
 * null makes that call throw. x and finished are not read there.
 */
package com.wellevel.bocce.model;

import java.io.Serializable;

public class ShotData implements Serializable
{
  private Double x;
  private Double y;
  private Double power;
  private Double angle;
  private Boolean finished;
  
  public ShotData(Double x, Double y, Double power, Double angle, Boolean finished)
  {
    this.x = x;
    this.y = y;
    this.power = power;
    this.angle = angle;
    this.finished = finished;
  }
  
  public Double getX()
  {
    return x;
  }
  
  public void setX(Double x)
  {
    this.x = x;
  }
  
  public Double getY()
  {
    return y;
  }
  
  public void setY(Double y)
  {
    this.y = y;
  }
  
  public Double getPower()
  {
    return power;
  }
  
  public void setPower(Double power)
  {
    this.power = power;
  }
  
  public Double getAngle()
  {
    return angle;
  }
  
  public void setAngle(Double angle)
  {
    this.angle = angle;
  }
  
  public Boolean getFinished()
  {
    return finished;
  }
  
  public void setFinished(Boolean finished)
  {
    this.finished = finished;
  }
}
