package com.wellevel.seabattle.client.platform.android.bridge;

import android.graphics.Bitmap;

/**
 * The pixel format of the bitmaps the app creates.
 */
public class BitmapDefaults {

	/**
	 * Eight bits per channel with alpha, so painted images keep transparency.
	 */
	public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
