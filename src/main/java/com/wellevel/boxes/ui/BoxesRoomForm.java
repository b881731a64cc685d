/*
 * Room list panel for Boxes: it supplies the "boxes" image and the BOXES game type, and passes
 * every constructor argument unchanged to PlayroomListPanel. BoxesLobbyForm creates it with
 * closeRequested false.
 */
package com.wellevel.boxes.ui;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;

public class BoxesRoomForm extends PlayroomListPanel
{
    @Override
    protected Point getLayout()
    {
        return uiFactory.loadImage("boxes");
    }
    
    @Override
    protected AppConstants.GameType getRoomKind()
    {
        return AppConstants.GameType.BOXES;
    }
    
    /**
     * The id passed in is the lobby's form id.
     */
    public BoxesRoomForm(Session session, GameClient client,RoomClient handler, 
        EmptyHolder holder, String id, Boolean closeRequested)
    {
        super(session, client, handler, holder, id, closeRequested);
    }
}
