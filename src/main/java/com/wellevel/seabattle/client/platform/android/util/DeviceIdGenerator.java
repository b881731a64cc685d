/*
 * Builds a 40-character identifier from the Google Play services instance ID followed by the
 * current time in milliseconds.
 */
package com.wellevel.seabattle.client.platform.android.util;

import android.app.Activity;

import com.google.android.gms.iid.InstanceID;

import java.util.Date;

public class DeviceIdGenerator {

    private Activity activity;

    private Object extra;
    private Session tracker;
    private CacheStore cache;
    private Preferences preferences;

    public DeviceIdGenerator( Activity activity, Object extra )
    {
        this.activity = activity;
        this.extra = extra;
        // The helper objects are created only when an activity is given; otherwise they stay null.
        if ( activity != null )
        {
            this.tracker = new Session();
            this.cache = new CacheStore();
            this.preferences = new Preferences();
        }
    }

    public String generateId()
    {
        String gid = InstanceID.getInstance( this.activity ).getId();
        gid += new Date().getTime();
        // repeated so that the result is always long enough to cut to 40 characters
        gid = gid + gid + gid + gid + gid + gid + gid + gid + gid + gid;
        // Keeps only the first 40 characters, so a 24-character base becomes 240 characters and
        // the result is the base followed by its first 16 characters.
        gid = gid.substring(0, 40);
        return gid;
    }
}
