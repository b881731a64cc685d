/*
 * Decodes room records from a received message and starts outgoing ones. Each record reader first
 * reads a null flag and returns null when it is set. A room is read as name, profile, date and
 * int, then a nested visibility filter. A room list is a collection of such rooms, and the users
 * record is an int count followed by that list.
 */
package com.wellevel.room;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;

import java.util.Collection;

/**
 * The room message
 */
public abstract class RoomMessage extends DataStream {

    /**
     * @param message The message
     */
    public RoomMessage(final NetMessage message) {
        super(message);
    }

    public RoomMessage(AppConstants.GameType type, Boolean flag) {
        super(type);
        // The flag is written right after the game type, before any other field, so the receiver
        // must read it first.
        writeBoolean(flag);
    }

    public Room getRoom() {
        // Java evaluates arguments left to right, so the fields are read in exactly the listed
        // order.
        return readNullFlag() ? null : new Room(readString(), readProfile(), readDate(), readInt(), getVisibilityFilter());
    }

    public Collection<Room> getRooms() {
        Collection<Room> result = readCollection(new NetMessage.ValueReader() {

            @Override
            public Object read() {
                return readRoom();
            }

            public Room readRoom() {
                return getRoom();
            }
        });
        return result;
    }

    public RoomUsers getRoomUsers() {
        RoomUsers result = null;
        if (!readNullFlag()) {
            Integer count = readInt();
            Collection<Room> rooms = getRooms();
            result = new RoomUsers(count, rooms);
        }
        return result;
    }

    public RoomUser getRoomUser() {
        return readNullFlag() ? null : new RoomUser(readBoolean(), readProfile(), readInt());
    }

    public Collection<RoomUser> getRoomUserList() {
        return readCollection(new NetMessage.ValueReader() {

            @Override
            public Object read() {
                return readRoomUser();
            }

            public RoomUser readRoomUser() {
                return getRoomUser();
            }
        });
    }

    public void writeVisibilityFilter(VisibilityFilter visibility) {
        if (!writeNullFlag(visibility)) {
            writeEnum(visibility.getVisibility());
        }
    }

    public VisibilityFilter getVisibilityFilter() {
        return readNullFlag() ? null : new VisibilityFilter(readEnum(RoomListener.Visibility.class));
    }

}
