/*
 * Holds one crush record: its id, its date and the associated user profile. The id is stored but
 * has no getter.
 */
package com.wellevel.crush;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

/**
 * The crush
 */
public class CrushEntry implements Serializable {

    private Long crushId;

    private Date date;

    private ProfileData user;

    public CrushEntry(Long crushId, Date date, ProfileData user) {
        this.crushId = crushId;
        this.date = date;
        this.user = user;
    }

    public Date getDate() {
        return date;
    }

    public ProfileData getUser() {
        return user;
    }

}
