/*
 * Holds three profile fields that only moderators see. They are set once in the constructor, and
 * no setters change them later.
 */
package com.wellevel.profile;

import java.io.Serializable;
import java.util.Date;

/**
 * The fields of a profile that only moderators see
 */
public class Note implements Serializable {

    private Integer moderatorLevel;

    private Date registrationDate;

    /**
     * Kept as the plain string the constructor was given; its format is not checked here.
     */
    private String ipAddress;

    public Note(Integer moderatorLevel, Date registrationDate, String ipAddress) {
        this.moderatorLevel = moderatorLevel;
        this.registrationDate = registrationDate;
        this.ipAddress = ipAddress;
    }

    public Integer getModeratorLevel() {
        return moderatorLevel;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public String getIpAddress() {
        return ipAddress;
    }

}
