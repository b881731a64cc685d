/*
 * Holds one note, made of a date, a profile and a text, in the order
 * ModerationResponseParser.readNote reads them; the fields are set once in the constructor.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;

import java.util.Date;

public class ModerationNote  {
    private Date date;
    private ProfileData moderator;
    private String text;

    public ModerationNote(Date date, ProfileData moderator, String text) {
        this.date = date;
        this.moderator = moderator;
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public ProfileData getModerator() {
        return moderator;
    }

    public String getText() {
        return text;
    }
}
