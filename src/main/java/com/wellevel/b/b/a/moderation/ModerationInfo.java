/*
 * Serializable summary of one moderation: two ids, a ban duration, a date, a reason and an active
 * flag. ModerationResponseParser both reads and writes it with the fields in this same order, so
 * writeModerationInfo and readModerationInfo must be changed together.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public class ModerationInfo implements Serializable {
    private Long id;
    /**
     * Second long on the wire, read directly after id.
     */
    private Long relatedId;
    private BanDuration duration;
    private Date date;
    private ModerationReason reason;
    /**
     * Boxed flag, last in both read and write order.
     */
    private Boolean active;

    public ModerationInfo(Long id, Long relatedId, BanDuration duration, Date date, ModerationReason reason, Boolean active) {
        this.id = id;
        this.relatedId = relatedId;
        this.duration = duration;
        this.date = date;
        this.reason = reason;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public Long getRelatedId() {
        return relatedId;
    }

    public BanDuration getDuration() {
        return duration;
    }

    public Date getDate() {
        return date;
    }

    public ModerationReason getReason() {
        return reason;
    }

    public Boolean getActive() {
        return active;
    }
}
