package com.wellevel.usersettings2;

import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsVisibility;

import java.io.Serializable;

/**
 * The accept setting of one notification type: who may send it, and the "leave me alone" override
 */
public class UserSettingsEntry implements Serializable {

    /**
     * Set only in the constructor; only enabled can change afterwards.
     */
    private UserSettingsVisibility privacy;

    /**
     * A Boolean rather than a boolean, so it may be null.
     */
    private Boolean enabled;

    public UserSettingsEntry(UserSettingsVisibility privacy, Boolean enabled) {
        this.privacy = privacy;
        this.enabled = enabled;
    }

    public UserSettingsVisibility getPrivacy() {
        return privacy;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
