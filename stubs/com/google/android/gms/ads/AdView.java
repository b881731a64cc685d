/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class of this name, written for this project from
 * the calls its ad code makes. It loads and shows no ad: every load ends in onAdFailedToLoad with
 * the "no fill" code, posted to the main thread as the SDK does. Member names are the ones the
 * callers use.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty banner view.
 */
public class AdView extends FrameLayout {
	/**
	 * The SDK's error code for "no ad to show".
	 */
	private static final int ERROR_CODE_NO_FILL = 3;

	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		final AdListener listener = adListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			});
		}
	}

	/**
	 * Destroys the view: no callback follows.
	 */
	public void c() {
		adListener = null;
		removeAllViews();
	}
}
