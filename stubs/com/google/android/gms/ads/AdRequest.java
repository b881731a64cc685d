/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class of this name, written for this project from
 * the calls its ad code makes. It loads and shows no ad. Member names are the ones the callers use.
 */
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The targeting of one ad request, built with AdRequest.Builder.
 */
public final class AdRequest {
	/**
	 * Test device id that stands for the emulator.
	 */
	public static final String a_4 = "emulator";

	private final Set<String> testDevices;
	private final Integer gender;
	private final Date birthday;
	private final Set<String> keywords;
	private final Location location;

	private AdRequest(Builder builder) {
		this.testDevices = builder.testDevices;
		this.gender = builder.gender;
		this.birthday = builder.birthday;
		this.keywords = builder.keywords;
		this.location = builder.location;
	}

	public static final class Builder {
		private final Set<String> testDevices = new LinkedHashSet<String>();
		private Integer gender;
		private Date birthday;
		private final Set<String> keywords = new LinkedHashSet<String>();
		private Location location;

		/**
		 * Adds a test device id.
		 */
		public Builder b(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		/**
		 * 0 unknown, 1 male, 2 female.
		 */
		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public Builder setBirthday(Date birthday) {
			this.birthday = birthday;
			return this;
		}

		/**
		 * Adds a targeting keyword.
		 */
		public Builder a(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		/**
		 * Builds the request.
		 */
		public AdRequest a() {
			return new AdRequest(this);
		}
	}
}
