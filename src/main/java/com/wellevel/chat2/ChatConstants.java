package com.wellevel.chat2;

import com.wellevel.protocol.data.Item;

/**
 * The chat constants
 */
public interface ChatConstants extends Item {

    /**
     * Chat events that come without the room flag; none is sent yet.
     */
    enum ChatEvent {
    }

}
