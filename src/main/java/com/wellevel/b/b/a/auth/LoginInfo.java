/*
 * Holds login details: a name, platform, key, value, language and timestamp. All are set once in
 * the constructor and afterwards only read through getters, since the class has no setters, and
 * any of them may be null.
 */
package com.wellevel.b.b.a.auth;

import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.translation.Translations.Language;

public class LoginInfo { 

	/**
	 * The null initialisers are replaced by the constructor's arguments.
	 */
	private String name = null;
	private Platform category = null;
	private String key = null;
	private String value = null;
	private Language mode = null;
	private Long timestamp = null;
	public LoginInfo(String name, Platform category, String key, String value, Language mode, Long timestamp) { 
		this.name = name;
		this.category = category;
		this.key = key;
		this.value = value;
		this.mode = mode;
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public Platform getCategory() {
		return category;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public Language getMode() {
		return mode;
	}

	public Long getTimestamp() {
		return timestamp;
	}

}
