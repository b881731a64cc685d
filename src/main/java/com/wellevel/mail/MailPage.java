/*
 * Pairs a total count with one collection of summaries; either may be null, since
 * MailDataReader.buildPage passes on whatever its reads return.
 */
package com.wellevel.mail;

import java.io.Serializable;
import java.util.Collection;

public class MailPage implements Serializable
{
    private Integer total;
    private Collection<MailSummary> mails;

    public MailPage(Integer total, Collection<MailSummary> mails)
    {
        this.total = total;
        this.mails = mails;
    }

    public Integer getTotal()
    {
        return total;
    }

    public Collection<MailSummary> getMails()
    {
        return mails;
    }
}
