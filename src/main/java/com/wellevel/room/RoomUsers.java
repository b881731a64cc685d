package com.wellevel.room;

import java.io.Serializable;
import java.util.Collection;

/**
 * The rooms list
 */
public class RoomUsers implements Serializable {

    //Total count
    private Integer count;

    //Rooms
    private Collection<Room> rooms;

    /**
     * count is the server's total and may exceed rooms.size() when the list is paged.
     */
    public RoomUsers(Integer count, Collection<Room> rooms) {
        this.count = count;
        this.rooms = rooms;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<Room> getRooms() {
        return rooms;
    }

}
