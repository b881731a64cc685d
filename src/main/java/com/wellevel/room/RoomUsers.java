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
    private Collection<Room> users;

    /**
     * count is the server's total and may exceed users.size() when the list is paged; the
     * collection holds Room objects despite the name.
     */
    public RoomUsers(Integer count, Collection<Room> users) {
        this.count = count;
        this.users = users;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<Room> getUsers() {
        return users;
    }

}
