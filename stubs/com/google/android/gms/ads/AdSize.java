/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class of this name, written for this project from
 * the calls its ad code makes. It loads and shows no ad. Member names are the ones the callers use.
 */
package com.google.android.gms.ads;

/**
 * Size of a banner slot, in dp.
 */
public final class AdSize {
	/**
	 * Medium rectangle, 300 x 250.
	 */
	public static final AdSize e = new AdSize(300, 250);

	/**
	 * Standard banner, 320 x 50.
	 */
	public static final AdSize g = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
