/*
 * Holds one full mail as decoded by MailDataReader.buildMessage: both profiles, body, thread id
 * and nickname, besides the summary fields. The constructor stores its nine values unchecked and
 * only getters follow, with no setters.
 */
package com.wellevel.mail;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

public class MailMessage implements Serializable
{
    private Long mailId;
    private java.util.Date date;
    private ProfileData from;
    private ProfileData to;
    private Boolean read;
    private String subject;
    private String body;
    private Long threadId;
    private String nickname;

    /**
     * Parameters follow the read order of buildMessage, so read comes before subject here, while
     * MailSummary takes subject before read.
     */
    public MailMessage(Long mailId, Date date, ProfileData from, ProfileData to, Boolean read, String subject, String body, Long threadId, String nickname)
    {
        this.mailId = mailId;
        this.date = date;
        this.from = from;
        this.to = to;
        this.read = read;
        this.subject = subject;
        this.body = body;
        this.threadId = threadId;
        this.nickname = nickname;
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

    public ProfileData getTo()
    {
        return to;
    }

    public Boolean getRead()
    {
        return read;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getBody()
    {
        return body;
    }

    public Long getThreadId()
    {
        return threadId;
    }

    public String getNickname()
    {
        return nickname;
    }
}
