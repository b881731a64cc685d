/*
 * Groups the mail enums under an Item type: event kinds for send, list, load and thread results,
 * one INVALID_NICKNAME error, and the INBOX and SENT folders.
 */
package com.wellevel.mail;

import com.wellevel.protocol.data.Item;

public interface MailListener extends Item
{
	public enum MailEvent
    {
        ON_MAIL_SENT_OK,
        ON_MAIL_SENT_ERROR,
        ON_MAILS_LIST_CHANGED,
        ON_MAILS_LIST_RECEIVED,
        ON_MAIL_LOADED,
        ON_THREAD_LOADED,
        ON_AUTO_OPEN_INBOX
    }

    public enum MailError
    {
        INVALID_NICKNAME
    }

    public enum MailFolder
    {
        INBOX,
        SENT
    }
}
