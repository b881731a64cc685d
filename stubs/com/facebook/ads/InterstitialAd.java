// Stand-in for the Facebook Audience Network SDK type of the same name (not served by a
// registry): only the members this project calls. No ad ever loads: each load reports
// "no fill" to the listener, so nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad for one placement.
 */
public class InterstitialAd implements Ad {

	/** The code of a load that found no ad. */
	public static final int NO_FILL = 1001;

	private final Context context;
	private final String placementId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad: none is ever available here. */
	public void a() {
		// Reported at once on the caller's thread, with no request made. The SDK reports a load
		// later.
		if (listener != null) {
			listener.onError(this, new AdError(NO_FILL, "No fill (stand-in SDK, placement " + placementId + ")"));
		}
	}

	/** Whether an ad is loaded and ready to show. */
	public boolean b() {
		return false;
	}

	/** Shows the loaded ad: there is none, so it returns false. */
	public boolean c() {
		return false;
	}
}
