/*
 * Pairs a live user's profile with a boxed monitored flag, as LiveUserService.readRegistration
 * decodes them; both are set once in the constructor and have no setters.
 */
package com.wellevel.b.b.a.liveuser;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LiveUserRegistration implements Serializable {
	/**
	 * Read before the monitored flag in LiveUserService.readRegistration.
	 */
	private ProfileData liveUser;
	/**
	 * Boxed, so a caller unboxing it throws if the constructor was given null.
	 */
	private Boolean monitored;
	
	public LiveUserRegistration(ProfileData liveUser, Boolean monitored) {
		this.liveUser = liveUser;
		this.monitored = monitored;
	}
	
	public ProfileData getLiveUser() {
		return liveUser;
	}
	
	public Boolean getMonitored() {
		return monitored;
	}
}
