package com.wellevel.userlist2;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

/**
 * A user on a list, with the date it was added
 */
public class UserlistEntry implements Serializable {

    /**
     * Neither field is checked; an entry may hold a null user or a null date.
     */
    private ProfileData user;

    private Date addedDate;

    /**
     * Fields are set only here, so an entry does not change once built.
     */
    public UserlistEntry(ProfileData user, Date addedDate) {
        this.user = user;
        this.addedDate = addedDate;
    }

    public ProfileData getUser() {
        return user;
    }

    public Date getAddedDate() {
        return addedDate;
    }

}
