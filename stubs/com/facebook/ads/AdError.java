// Stand-in for the Facebook Audience Network SDK type of the same name (not served by a
// registry): only the members this project calls. It never loads nor shows an ad.
package com.facebook.ads;

/**
 * Why an ad failed: a code and a message.
 */
public class AdError {

	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** The error code. */
	public int a() {
		return code;
	}

	/** The error message. */
	public String b() {
		return message;
	}
}
