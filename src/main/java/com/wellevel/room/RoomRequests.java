/*
 * Lists the kinds of room request a client can send: listing, joining and leaving rooms, sending
 * plain or auto-translated messages, inviting, kicking and deleting.
 */
package com.wellevel.room;

import com.wellevel.protocol.data.Item;

/**
 * The room request
 */
public interface RoomRequests extends Item {

    enum RoomRequest {
        GET_ROOMS_LIST,
        JOIN_ROOM,
        LEAVE_ROOM,
        SEND_ROOM_MESSAGE,
        SEND_ROOM_MESSAGE_AUTO_TRANSLATED,
        INVITE_IN_ROOM,
        KICK_FROM_ROOM,
        DELETE_ROOM
    }

}
