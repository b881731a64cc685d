/*
 * Enumerates the private-chat actions inside an Item type: sending messages, auto-translated
 * messages and attachments, requesting attachment content, and window-opened and writing notices.
 */
package com.wellevel.privatechat2;

import com.wellevel.protocol.data.Item;

public interface PrivateChatService extends Item
{
    public enum PrivateChatAction
    {
        SEND_PRIVATE_CHAT_MESSAGE,
        SEND_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED,
        SEND_PRIVATE_CHAT_ATTACHMENT,
        REQUEST_ATTACHMENT_CONTENT,
        ON_OPENED_PRIVATE_CHAT_WINDOW,
        ON_PRIVATE_CHAT_WRITING_FROM
    }
}
