/*
 * Decodes mail data from a DataStream in a fixed field order that must match the sending side.
 * Every decoder except buildMessages first reads a null flag, and when it is set returns null
 * without reading anything more. A page nests a summary collection. Collections call the
 * single-item decoders once per element through NetMessage.ValueReader, all on this same stream.
 */
package com.wellevel.mail;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.protocol.data.ProfileData;

import java.util.Collection;
import java.util.Date;

public class MailDataReader extends DataStream
{
    public MailDataReader(NetMessage packet)
    {
        super(packet);
    }

    /**
     * Builds a stream for the MAIL game type instead of wrapping a received packet.
     */
    public MailDataReader()
    {
        super(AppConstants.GameType.MAIL);
    }

    public MailSummary readMailSummary()
    {
        MailSummary summary = null;

        if(!readNullFlag())
        {
            // Order is id, date, sender profile, subject, then read flag; reordering these
            // desynchronises every later read on the stream.
            Long mailId     = readLong();
            Date date       = readDate();
            ProfileData from = readProfile();
            String subject  = readString();
            Boolean read    = readBoolean();

            summary = new MailSummary(mailId, date, from, subject, read);
        }

        return summary;
    }

    public Collection<MailSummary> popValue()
    {
        Collection<MailSummary> summaries = null;

        if(!readNullFlag())
        {
            // The anonymous reader's read and readSummary both end in readMailSummary on this
            // instance, so each element carries its own null flag and may come back null.
            summaries = readCollection(new NetMessage.ValueReader<MailSummary>()
            {
                @Override
                public MailSummary read() { return readSummary(); }

                public MailSummary readSummary()
                {
                    return readMailSummary();
                }
            });
        }

        return summaries;
    }

    public MailPage buildPage()
    {
        MailPage page = null;

        if(!readNullFlag())
        {
            // The total comes before the list, and the list has its own null flag, so a page can
            // hold a total with a null mails collection.
            Integer total = readInt();
            Collection<MailSummary> mails = popValue();

            page = new MailPage(total, mails);
        }

        return page;
    }

    public MailMessage buildMessage()
    {
        MailMessage message = null;

        if(!readNullFlag())
        {
            // Nine fields in order: id, date, sender, recipient, read flag, subject, body, thread
            // id, nickname; read comes before subject here but after it in readMailSummary.
            Long mailId         = readLong();
            Date date           = readDate();
            ProfileData from    = readProfile();
            ProfileData to      = readProfile();
            Boolean read        = readBoolean();
            String subject      = readString();
            String body         = readString();
            Long threadId       = readLong();
            String nickname     = readString();

            message = new MailMessage(mailId, date, from, to, read, subject, body, threadId, nickname);
        }

        return message;
    }

    public Collection<MailMessage> buildMessages()
    {
        // Unlike popValue, no null flag is read before the collection, so the sender must not
        // write one here.
        return readCollection(new NetMessage.ValueReader<MailMessage>()
        {
            @Override
            public MailMessage read() { return readMessage(); }

            public MailMessage readMessage()
            {
                return buildMessage();
            }
        });
    }
}
