/*
 * Serializable profile summary of user id, name, gender and age, which DataStream reads and writes
 * field by field. Identity rests on the user id alone.
 */
package com.wellevel.protocol.data;

import com.wellevel.protocol.data.AppConstants.Gender;

import java.io.Serializable;

public class ProfileData implements Serializable {
	private Long userId;
	private String userName;
	private Gender gender;
	private Integer age;

	/**
	 * All fields start null, so isAdult cannot be called on such a profile until it has an age.
	 */
	public ProfileData() {
		this(null, null, null, null);
	}

	public ProfileData(Long userId, String userName, Gender gender, Integer age) {
		this.userId = userId;
		this.userName = userName;
		this.gender = gender;
		this.age = age;
	}

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public Gender getGender() {
		return gender;
	}

	public Integer getAge() {
		return age;
	}

	/**
	 * Hashes only userId, matching equals, so profiles that differ only in name or age share a
	 * hash and compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else {
			ProfileData other = (ProfileData) obj;
			if (userId == null) {
				if (other.userId != null)
					return false;
			} else if (!userId.equals(other.userId))
				return false;
			return true;
		}
	}
}
