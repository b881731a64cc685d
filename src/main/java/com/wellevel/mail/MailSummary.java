/*
 * Has no setters, so values only change through construction; the constructor does no checks, so
 * any of the five fields may be null.
 */
package com.wellevel.mail;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

/**
 * List-row view of a mail without body or recipient; fields follow the read order in
 * MailDataReader.readMailSummary.
 */
public class MailSummary implements Serializable
{
    private Long mailId;
    private java.util.Date date;
    private ProfileData from;
    private String subject;
    private Boolean read;

    public MailSummary(Long mailId, Date date, ProfileData from, String subject, Boolean read)
    {
        this.mailId = mailId;
        this.date = date;
        this.from = from;
        this.subject = subject;
        this.read = read;
    }

    public Long getMailId()
    {
        return mailId;
    }

    public java.util.Date getDate()
    {
        return date;
    }

    public ProfileData getFrom()
    {
        return from;
    }

    public String getSubject()
    {
        return subject;
    }

    public Boolean getRead()
    {
        return read;
    }
}
