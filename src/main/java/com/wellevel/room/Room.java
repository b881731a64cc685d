/*
 * Describes one room by its name, a status profile, its creation date, a count and a visibility
 * filter. stripPrefix cuts a room name down to the part after the separator.
 */
package com.wellevel.room;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

/**
 * The room
 */
public class Room implements Serializable {

    private String name;

    private ProfileData status;

    private Date createdAt;

    private Integer count;

    private VisibilityFilter visibility;

    public Room(String name, ProfileData status, Date createdAt, Integer count, VisibilityFilter visibility) {
        this.name = name;
        this.status = status;
        this.createdAt = createdAt;
        this.count = count;
        this.visibility = visibility;
    }

    public String getName() {
        return name;
    }

    public ProfileData getStatus() {
        return status;
    }

    public Integer getCount() {
        return count;
    }

    public VisibilityFilter getVisibility() {
        return visibility;
    }

    /**
     * Keeps the text after the first RoomListener.SEPARATOR. With no separator, indexOf returns -1
     * and substring(0) returns the whole name, so "abc" stays "abc" while "x" + SEPARATOR + "abc"
     * gives "abc". A null name throws NullPointerException.
     */
    public static String stripPrefix(String name) {
        return name.substring(name.indexOf(RoomListener.SEPARATOR)+1);
    }
    
}
