/*
 * Room list panel for the chess lobby: it supplies the chess image and the CHESS room kind, and
 * passes every constructor argument unchanged to PlayroomListPanel.
 */
package com.wellevel.chess.play;

import com.wellevel.chat.room.RoomClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.misc.EmptyHolder;

public class ChessLobbyForm extends PlayroomListPanel {
    @Override
    protected Point getLayout() {
        // Loads the same "chess" image that ChessGameForm uses for its room.
        return uiFactory.loadImage("chess");
    }

    @Override
    protected GameType getRoomKind() {
        return GameType.CHESS;
    }

    public ChessLobbyForm(Session session, GameClient client, RoomClient roomClient, EmptyHolder holder, String form, Boolean bot) {
        super(session, client, roomClient, holder, form, bot);
    }
}
