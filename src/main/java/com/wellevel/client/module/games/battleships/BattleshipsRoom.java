/*
 * Battleships room-list panel that supplies the battleships image and game type to the base panel
 * and otherwise leaves all behaviour to it.
 */
package com.wellevel.client.module.games.battleships;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.misc.EmptyHolder;

public class BattleshipsRoom extends PlayroomListPanel {
    @Override
    protected Point getLayout() {
        return this.uiFactory.loadImage("battleships");
    }

    @Override
    protected AppConstants.GameType getRoomKind() {
        return AppConstants.GameType.BATTLESHIPS;
    }

    /**
     * All arguments go unchanged to the base constructor; the lobby passes its form name and
     * readOnly false.
     */
    public BattleshipsRoom(Session uiFactory, GameClient context, RoomClient handler, EmptyHolder session, String formName, Boolean readOnly) {
        super(uiFactory, context, handler, session, formName, readOnly);
    }
}
