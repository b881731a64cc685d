/*
 * Lists the mail request kinds as an enum nested in an Item type.
 */
package com.wellevel.mail;

import com.wellevel.protocol.data.Item;

public interface MailService extends Item
{
    public enum MailAction
    {
        SEND_MAIL,
        GET_MAILS_LIST,
        GET_MAIL,
        GET_THREAD,
        DELETE_MAIL
    }
}
