/*
 * Lists checkers rooms by giving PlayroomListPanel the "checkers" image and GameType.CHECKERS, the
 * same kind CheckersGame and CheckersLobby report; the constructor passes every argument through
 * unchanged.
 */
package com.wellevel.checkers.board;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;

public class CheckersTableForm extends PlayroomListPanel {

    // region Abstracts

    @Override
    protected Point getLayout() {
        // The same "checkers" resource that CheckersGame loads in getPoint.
        return uiFactory.loadImage("checkers");
    }

    @Override
    protected GameType getRoomKind() {
        return GameType.CHECKERS;
    }

    // endregion

    public CheckersTableForm(Session canvas, GameClient gameController, RoomClient roomClient, EmptyHolder replyPreload, String replyReqID, Boolean captureMenu) {
        super(canvas, gameController, roomClient, replyPreload, replyReqID, captureMenu);
    }
}
