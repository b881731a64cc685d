// Stand-in for the Facebook Audience Network SDK type of the same name (not served by a
// registry): only the members this project calls. It never loads nor shows an ad.
package com.facebook.ads;

/**
 * Callbacks of an interstitial ad.
 */
public interface InterstitialAdListener {

	void onError(Ad ad, AdError error);

	/** The ad has loaded. */
	void a(Ad ad);

	/** The ad was clicked. */
	void b(Ad ad);

	/** The ad is displayed. */
	void c(Ad ad);

	/** The ad was dismissed. */
	void d(Ad ad);
}
