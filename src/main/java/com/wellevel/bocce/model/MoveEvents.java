/*
 * Lists the move event kinds carried as playroom requests, separately from GameEvents.
 */
package com.wellevel.bocce.model;

import com.wellevel.playroom.message.PlayroomRequests;

public interface MoveEvents extends PlayroomRequests
{
  public enum MoveEventType
  {
    ON_MOVE_UPDATED,
    ON_MOVE_PLAYED,
    ON_MOVE_APPLIED;
  }
}
