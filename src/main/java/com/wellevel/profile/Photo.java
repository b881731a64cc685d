/*
 * Holds one photo: the owning profile, the raw image bytes, a caption and an approval flag.
 */
package com.wellevel.profile;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;

/**
 * The photo
 */
public class Photo implements Serializable {

    private ProfileData owner;

    private byte[] data;

    private String caption;

    private Boolean approved;

    public Photo(ProfileData owner, byte[] data, String caption, Boolean approved) {
        this.owner = owner;
        // The array is kept as passed and getData returns that same array, so a caller's later
        // writes show up here.
        this.data = data;
        this.caption = caption;
        this.approved = approved;
    }

    public ProfileData getOwner() {
        return owner;
    }

    public byte[] getData() {
        return data;
    }

    public String getCaption() {
        return caption;
    }

    public Boolean isApproved() {
        return approved;
    }

}
