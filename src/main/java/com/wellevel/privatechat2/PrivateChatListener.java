/*
 * Holds the private-chat enums under an Item type: privacy outcomes, the two attachment kinds
 * PICTURE and AUDIO, and event kinds for received, auto-translated, unsent, attachment and
 * writing-to notifications.
 */
package com.wellevel.privatechat2;

import com.wellevel.protocol.data.Item;

public interface PrivateChatListener extends Item
{
    public enum PrivateChatPrivacy
    {
        WRONG_VERSION,
        ACCEPT_ONLY_FROM_BUDDY,
        ACCEPT_FROM_NO_ONE
    }

    public enum AttachmentType
    {
        PICTURE,
        AUDIO
    }

    public enum PrivateChatEvent
    {
        ON_PRIVATE_CHAT_MESSAGE_RECEIVED,
        ON_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED_RECEIVED,
        ON_PRIVATE_CHAT_MESSAGE_NOT_SENT,
        ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED,
        ON_PRIVATE_CHAT_ATTACHMENT_NOT_SENT,
        ON_ATTACHMENT_CONTENT_REQUESTED,
        ON_PRIVATE_CHAT_WRITING_TO
    }
}
