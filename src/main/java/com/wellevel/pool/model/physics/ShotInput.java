/*
 * Turns pointer events, given in coordinates normalized to the 875 by 691.67 view, into edits of
 * the current ShotParams and reports them to a ShotListener. startShot arms it with a listener and
 * initial params; until then, and after stopShot or a finished shot, processInput ignores input
 * and returns false. Each event either continues the action started on button-down or, when no
 * action is in progress, picks one by region. The upper 500 units are the table, used for placing
 * the cue ball while breaking or for aiming otherwise. The strip below holds the spin pad, the
 * strength bar and the go button. onShotStart is fired to report intermediate changes, and
 * onShotEnd when the go button is released outside breaking mode.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.core.game.model.playroom.geometry.Vector2;
import com.wellevel.chat.render.Session;
import com.wellevel.pool.model.ShotParams;

public final class ShotInput
{
  /**
   * currentAction persists until BUTTON_UP, so a drag that leaves its starting region keeps
   * editing the same control.
   */
  private static enum ShotAction
  {
    NOTHING, SCRATCH, ANGLE, SPIN, STRENGTH, GOBUTTON
  };

  private ShotParams shotState;

  private ScratchBoard tableState;

  private PoolView.ShotListener callback;

  private Boolean active;

  private ShotAction currentAction;

  public ShotInput(ScratchBoard tableState)
  {
    this.tableState = tableState;
    shotState = new ShotParams(false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false);
    active = false;
  }

  /**
   * Edits are applied to the given ShotParams object itself, and the same object is passed to the
   * listener.
   */
  public final void startShot(PoolView.ShotListener callback, ShotParams initState)
  {
    this.callback = callback;
    shotState = initState;
    active = true;
    currentAction = ShotAction.NOTHING;
  }

  public final void stopShot()
  {
    active = false;
    callback = null;
  }

  public final Boolean processInput(Session.PointerListener.PointerEvent event, Double x, Double y)
  {
    if (active)
    {
      Boolean fire = false;
      // Releasing any control fires onShotStart so the listener sees the final value.
      if (event == Session.PointerListener.PointerEvent.BUTTON_UP && currentAction != ShotAction.NOTHING)
      {
        fire = true;
      }
      ShotAction newAction = ShotAction.NOTHING;
      // Coordinates are normalized to the view: the table on top, the controls below it
      if (currentAction == ShotAction.SCRATCH || currentAction == ShotAction.ANGLE
          || (currentAction == ShotAction.NOTHING && y < 0.7228915662650602))
      {
        if (shotState.getBreaking())
        {
          newAction = ShotAction.SCRATCH;
        }
        else
        {
          newAction = ShotAction.ANGLE;
        }
        // Rescales y so the table's 500 units map to 0..1; the cases below multiply by 500 to get
        // table coordinates.
        y = y * 691.6666666666666 / 500.0;
      }
      else if (!shotState.getBreaking() && (currentAction == ShotAction.SPIN
          || (currentAction == ShotAction.NOTHING && x > 0.031746031746031744 && x < 0.1746031746031746)))
      {
        newAction = ShotAction.SPIN;
        x = (x * 875 - 27.77777777777778) / 125.0;

        y = (y * 691.6666666666666 - 533.3333333333334) / 125.0;
      }
      else if (!shotState.getBreaking() && (currentAction == ShotAction.STRENGTH
          || (currentAction == ShotAction.NOTHING && x > 0.1746031746031746 && x < 0.8063492063492064)))
      {
        newAction = ShotAction.STRENGTH;
        x = (x * 875 - 180.55555555555554) / 525.0;
      }
      else if ((currentAction == ShotAction.NOTHING && event == Session.PointerListener.PointerEvent.BUTTON_DOWN)
          || (currentAction == ShotAction.GOBUTTON && event == Session.PointerListener.PointerEvent.BUTTON_UP)
          || event == Session.PointerListener.PointerEvent.DRAG)
      {
        // 733.33 to 864.58 of 875, where drawPushButton places the 131.25-wide button.
        if (x > 0.8380952380952381 && x < 0.9880952380952381)
        {
          newAction = ShotAction.GOBUTTON;
        }
      }
      Boolean validInput = true;
      // While the go button is held down, moving to any other action cancels it: the flag clears,
      // the action resets and the change is fired.
      if (shotState.getSpinEnabled() && newAction != ShotAction.GOBUTTON)
      {
        currentAction = ShotAction.NOTHING;
        shotState.setSpinEnabled(false);
        fire = true;
      }
      else
      {
        currentAction = newAction;
        if (validInput)
        {
          switch (currentAction)
          {
          case STRENGTH:
            if (x < 0.0)
            {
              x = 0.0;
            }
            if (x > 1.0)
            {
              x = 1.0;
            }
            shotState.setFriction(x);
            break;
          case ANGLE:
            // The release is ignored so letting go does not move the aim. The angle from the cue
            // ball to the pointer comes out in degrees, -180 to 180, with 0 pointing right and the
            // sign following the y offset.
            if (event != Session.PointerListener.PointerEvent.BUTTON_UP)
            {
              Vector2 startPoint = tableState.getStartPoint();
              Vector2 dragPoint = new Vector2(x * 875, y * 500);
              Double switchX = new Double(startPoint.x);
              Double switchY = new Double(startPoint.y);
              Double dragX = new Double(dragPoint.x);
              Double dragY = new Double(dragPoint.y);
              Double deltaX = dragX - switchX;
              Double deltaY = dragY - switchY;
              Double angle = Math.acos(deltaX / Math.sqrt(deltaX * deltaX + deltaY * deltaY));
              if (deltaY < 0)
              {
                angle = -angle;
              }
              angle = Math.toDegrees(angle);
              shotState.setSpin(angle);
            }
            break;
          case SCRATCH:
            // The candidate cue-ball spot is kept in the force and angle fields only if
            // ScratchBoard allows it; setShotState then moves the cue ball to whichever spot is
            // stored.
            Vector2 point = new Vector2(x * 875, y * 500);
            if (tableState.isPlaceable(point))
            {
              shotState.setForce(point.x);
              shotState.setAngle(point.y);
            }
            setShotState(shotState);
            break;
          case GOBUTTON:
            // Pressing lights the button. Releasing while breaking commits the cue-ball placement
            // and returns to aiming; releasing otherwise ends input and hands the shot to
            // onShotEnd.
            if (event == Session.PointerListener.PointerEvent.BUTTON_DOWN)
            {
              shotState.setSpinEnabled(true);
              fire = true;
            }
            else if (event == Session.PointerListener.PointerEvent.BUTTON_UP)
            {
              if (shotState.getBreaking())
              {
                shotState.setBreaking(false);
                Ball cueBall = tableState.getStartCell();
                cueBall.setPosition(shotState.getForce(), shotState.getAngle());
                cueBall.active = true;
                currentAction = ShotAction.NOTHING;
                shotState.setSpinEnabled(false);
                fire = true;
              }
              else
              {
                active = false;
                callback.onShotEnd(shotState);
              }
            }
            break;
          case SPIN:
            // Measures the vector from the pointer to the centre of the 125-unit pad and turns it
            // 90 degrees back, stored as cushion in degrees. Its length over 62.5, capped at 1,
            // becomes restitution. Example: a pointer at the pad's top centre (62.5, 0) gives
            // acos(0) = 90 degrees minus 90, so cushion is 0 and restitution is 1, which
            // drawSpinControl draws at the top of the circle.
            Vector2 origin = new Vector2(125 / (double)2, 125 / (double)2);
            Vector2 dragPoint = new Vector2(x * 125, y * 125);
            double dragX = new Double(dragPoint.x);
            double dragY = new Double(dragPoint.y);
            double originX = new Double(origin.x);
            double originY = new Double(origin.y);
            double deltaX = originX - dragX;
            double deltaY = originY - dragY;
            double angle = Math.acos(deltaX / Math.sqrt(deltaX * deltaX + deltaY * deltaY));
            if (deltaY < 0)
            {
              angle = -angle;
            }
            angle -= 1.5707963267948966;
            angle = angle % 6.283185307179586;
            angle = Math.toDegrees(angle);
            shotState.setCushion(angle);
            double restitution = Math.sqrt((originX - dragX) * (originX - dragX) + (originY - dragY)
                * (originY - dragY)) / (125 / (double)2);
            if (restitution > 1)
            {
              restitution = 1;
            }
            shotState.setRestitution(restitution);
            break;
          }
        }
      }
      if (event == Session.PointerListener.PointerEvent.BUTTON_UP)
      {
        currentAction = ShotAction.NOTHING;
      }
      // active is checked again so the release that ends the shot does not also fire onShotStart.
      if (fire && active)
      {
        callback.onShotStart(shotState);
      }
      return true;
    }
    else
    {
      return false;
    }
  }

  public final ShotParams getShotState()
  {
    return shotState;
  }

  /**
   * In breaking mode the cue ball is placed at the stored (force, angle) position and made active,
   * so the table shows it immediately.
   */
  public final void setShotState(ShotParams shotState)
  {
    this.shotState = shotState;
    if (shotState.getBreaking())
    {
      Ball cueBall = tableState.getStartCell();
      cueBall.setPosition(shotState.getForce(), shotState.getAngle());
      cueBall.active = true;
    }
  }
}
