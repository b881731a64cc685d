package com.wellevel.usersettings2;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsVisibility;

/**
 * The user settings message
 */
public class UserSettings extends DataStream {

    /**
     * @param message The message
     */
    public UserSettings(NetMessage message) {
        // Wraps a received message for reading; the reads must follow the order the sender wrote.
        super(message);
    }

    /**
     * Creates a user settings message
     */
    public UserSettings() {
        super(AppConstants.GameType.USERSETTINGS);
    }

    /**
     * Layout: null flag, privacy, enabled; the same order as writeValue.
     */
    public UserSettingsEntry readEntry() {
        // Java evaluates constructor arguments left to right, so the enum is read before the
        // boolean, as written.
        return readNullFlag() ? null : new UserSettingsEntry(readEnum(UserSettingsVisibility.class), readBoolean());
    }

    public void writeValue(UserSettingsEntry entry) {
        // True means a null entry was flagged and no fields follow; the fields must stay in
        // readEntry's order.
        if (!writeNullFlag(entry)) {
            writeEnum(entry.getPrivacy());
            writeBoolean(entry.getEnabled());
        }
    }

}
