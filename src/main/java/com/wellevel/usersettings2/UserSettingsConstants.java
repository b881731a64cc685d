package com.wellevel.usersettings2;

import com.wellevel.protocol.data.Item;

/**
 * The user settings constants
 */
public interface UserSettingsConstants extends Item {

    /**
     * Kinds of unsolicited messages, each with its own accept setting; MainMenu names its items by
     * ordinal.
     */
    enum NotificationType {
        /**
         * The list order fixes each type's ordinal, so new types go at the end.
         */
        INVITE,
        PRIVCHAT,
        MAIL,
        PRIVCHAT_ATTACHMENT_PICTURE,
        PRIVCHAT_ATTACHMENT_AUDIO
    }

    /**
     * Who may send a kind of message.
     */
    enum UserSettingsVisibility {
        /**
         * Ordered from most open to most closed.
         */
        ANYONE,
        BUDDIES_ONLY,
        NO_ONE
    }

    /**
     * Boolean settings kept on the server.
     */
    enum UserSettingsField {
        /**
         * Each field is read with GET_USER_SETTINGS_FIELD and written with
         * SET_USER_SETTINGS_FIELD_BOOLEAN.
         */
        SOUND_FX_ON,
        VIBRATE_WHEN_WINDOW_BLINKS,
        HIDE_TALK_BAR,
        HIDE_NOTIFICATION_BAR,
        DISABLE_SCREEN_SAVER,
        NOTIFY_CRUSH,
        CHAT_BG_BLACK
    }

    /**
     * User settings events
     */
    enum UserSettingsEvent {
        /**
         * The replies to the accept and boolean field requests.
         */
        ON_USER_SETTINGS_ACCEPT_RECEIVED,
        ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED
    }

}
