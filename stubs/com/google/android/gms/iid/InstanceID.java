// Stand-in for the Google Play services instance-id class of the same name (not served by a
// registry): only the members this project calls. The id comes from the device (ANDROID_ID);
// where the device has none, a random one is made once and kept in the app's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Identifies this app instance on this device.
 */
public class InstanceID {

	private static final String PREFERENCES = "com.google.android.gms.iid";
	private static final String KEY_ID = "id";

	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public String getId() {
		// ANDROID_ID comes first here, whereas the real class makes a random id per install.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && !id.isEmpty()) {
			return id;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		id = preferences.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(KEY_ID, id).apply();
		}
		return id;
	}
}
