/*
 * Names the game event kinds for playroom listeners and holds a version number, currently 2.
 */
package com.wellevel.bocce.model;

import com.wellevel.playroom.message.PlayroomListener;

public interface GameEvents extends PlayroomListener
{
  public static enum EventType
  {
    ON_GAME_STATUS,
    ON_MOVE_REQUEST,
    ON_MOVE_UPDATED,
    ON_MOVE_PLAYED;
  }
  
  public static final Integer VERSION = 2;
}
