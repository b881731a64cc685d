package com.wellevel.usersettings2;

import com.wellevel.protocol.data.Item;

/**
 * The user settings request
 */
public interface UserSettingsRequests extends Item {

    /**
     * User settings action
     */
    enum UserSettingsAction {
        /**
         * The requests a client may send; each names an accept setting or a boolean field.
         */
        SET_USER_SETTINGS_ACCEPT,
        GET_USER_SETTINGS_FIELD,
        SET_USER_SETTINGS_FIELD_BOOLEAN
    }

}
