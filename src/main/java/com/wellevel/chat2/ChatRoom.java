package com.wellevel.chat2;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.room.RoomMessage;

/**
 * The lobby chat message, a room message of type CHAT
 */
public class ChatRoom extends RoomMessage {

    /**
     * @param message The message
     */
    public ChatRoom(NetMessage message) {
        // Wraps a received message; all reading is left to RoomMessage.
        super(message);
    }

    /**
     * @param roomFlag true for a room message, false for a chat event
     */
    public ChatRoom(Boolean roomFlag) {
        // Builds an outgoing message whose game type is always CHAT.
        super(AppConstants.GameType.CHAT, roomFlag);
    }

}
