/*
 * Declares an empty class; DeviceIdGenerator only creates an instance of it.
 */
package com.wellevel.seabattle.client.platform.android.util;

public class Preferences {
}
