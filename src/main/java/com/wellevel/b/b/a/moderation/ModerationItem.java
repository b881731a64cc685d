/*
 * Holds one moderation entry decoded by ModerationResponseParser.readItem, with the constructor
 * taking values in the parser's read order. Three of the values are ProfileData, so the sender,
 * target and status positions cannot be told apart by type.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;

import java.util.Date;

public class ModerationItem {
    private Long id;
    private Date date;
    private ProfileData sender;
    private ProfileData target;
    /**
     * Reference kept and returned without copying.
     */
    private byte[] picture;
    private Date expiry;
    /**
     * A ProfileData read after expiry, not a flag or an enum.
     */
    private ProfileData status;
    /**
     * Boxed, and the last value on the wire for an item.
     */
    private Boolean flagged;

    public ModerationItem(Long id, Date date, ProfileData sender, ProfileData target, byte[] picture, Date expiry, ProfileData status, Boolean flagged) {
        this.id = id;
        this.date = date;
        this.sender = sender;
        this.target = target;
        this.picture = picture;
        this.expiry = expiry;
        this.status = status;
        this.flagged = flagged;
    }

    public Long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public ProfileData getSender() {
        return sender;
    }

    public ProfileData getTarget() {
        return target;
    }

    public byte[] getPicture() {
        return picture;
    }

    public Date getExpiry() {
        return expiry;
    }

    public ProfileData getStatus() {
        return status;
    }

    public Boolean getFlagged() {
        return flagged;
    }
}
