/*
 * Playroom list panel for pool: it only fixes the image key and the game type, and passes all
 * constructor arguments unchanged to the shared list panel.
 */
package com.wellevel.pool;

import com.wellevel.chat.room.RoomClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;

public class PoolMenu extends PlayroomListPanel {

  @Override
  protected Point getLayout() {
    return uiFactory.loadImage("pool");
  }
  
  @Override
  protected GameType getRoomKind() {
    return GameType.POOL;
  }

  /**
   * PoolLobby builds it with isWide set to false.
   */
  public PoolMenu(
      Session session, GameClient session2, RoomClient handler, 
      EmptyHolder emptyRoom, String formId, Boolean isWide) {
    super(session, session2, handler, emptyRoom, formId, isWide);
  }
}
