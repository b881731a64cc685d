/*
 * Wraps one RoomListener.Visibility value that is set once and only read afterwards.
 */
package com.wellevel.room;

import java.io.Serializable;

/**
 * The room visibility
 */
public class VisibilityFilter implements Serializable {

    private RoomListener.Visibility visibility;

    public VisibilityFilter(RoomListener.Visibility visibility) {
        this.visibility = visibility;
    }

    public RoomListener.Visibility getVisibility() {
        return visibility;
    }

}
