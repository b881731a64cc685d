package com.wellevel.userlist2;

import com.wellevel.protocol.data.Item;

/**
 * The user list request
 */
public interface UserlistRequests extends Item {

    /**
     * User list action
     */
    enum UserlistAction {
        /**
         * The actions a client may send for a list.
         */
        GET_USERLIST,
        ADD_TO_USERLIST,
        REMOVE_FROM_USERLIST,
        ACCEPT_PENDING
    }

}
