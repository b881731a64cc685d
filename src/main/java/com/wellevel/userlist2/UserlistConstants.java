package com.wellevel.userlist2;

import com.wellevel.protocol.data.Item;

/**
 * The user list constants
 */
public interface UserlistConstants extends Item {

    /**
     * List kinds; UserMenu names its items by ordinal, so the order matters.
     */
    enum UserlistEntryType {
        /**
         * Names are BUDDY, BOOKY and IGGY as they stand; adding or moving one shifts the ordinals
         * the menu relies on.
         */
        BUDDY,
        BOOKY,
        IGGY
    }

    /**
     * State of a user on a list.
     */
    enum UserlistStatus {
        /**
         * A user's state on one list.
         */
        ACCEPTED,
        PENDING_SENT,
        PENDING_RECEIVED
    }

    /**
     * User list events
     */
    enum UserlistEvent {
        ON_USERLIST_RECEIVED,
        ON_USERLIST_ADD_DENIED,
        ON_OPEN_WINDOW
    }

    /**
     * Reasons an add can be refused.
     */
    enum UserlistLimit {
        /**
         * The only refusal reason; an add past it is answered with ON_USERLIST_ADD_DENIED.
         */
        MAX_USERLIST_LIST_LENGTH
    }

}
