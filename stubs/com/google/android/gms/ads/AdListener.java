/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class of this name, written for this project from
 * the calls its ad code makes. It loads and shows no ad. Member names are the ones the callers use.
 */
package com.google.android.gms.ads;

/**
 * Callbacks of an ad: b() loaded, onAdFailedToLoad(code) failed, a() left the app (clicked),
 * c() opened, d() closed. Every method is empty by default.
 */
public abstract class AdListener {
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
