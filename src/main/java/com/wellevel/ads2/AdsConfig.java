/*
 * Holds one ads configuration record of sixteen fields that AdsStore serializes in constructor
 * order. Key and label are fixed once built, and every other field has a getter and setter pair.
 * All fields are boxed or reference types, so any of them may be null.
 */
package com.wellevel.ads2;

import com.wellevel.protocol.data.ParamList;

public class AdsConfig {
	private Long key;
	private String label;
	private Integer maxImpressions;
	private Integer cooldown;
	private String sourceName;
	private Boolean enabled;
	private String url;
	private Integer retries;
	/**
	 * These flags are Boolean objects, so code that unboxes one into a primitive boolean throws
	 * NullPointerException when the value is null.
	 */
	private Boolean testMode;
	private Boolean personalized;
	private Boolean nonPersonalized;
	private Boolean childDirected;
	private Boolean consentRequired;
	private Boolean tracked;
	/**
	 * setProvider replaces the held reference; it does not edit the list already held.
	 */
	private ParamList provider;
	private Integer timeout;

	/**
	 * Parameters follow exactly the order in which saveConfig writes and loadConfig reads. Six
	 * Booleans in a row, from testMode to tracked, share one type, so a misplaced argument still
	 * compiles and silently lands in the wrong field.
	 */
	public AdsConfig(
			Long key,
			String label,
			Integer maxImpressions,
			Integer cooldown,
			String sourceName,
			Boolean enabled,
			String url,
			Integer retries,
			Boolean testMode,
			Boolean personalized,
			Boolean nonPersonalized,
			Boolean childDirected,
			Boolean consentRequired,
			Boolean tracked,
			ParamList provider,
			Integer timeout) {
		// Stores each argument as given, with no checks or copies, so provider stays shared with
		// the caller that passed it in.
		this.key = key;
		this.label = label;
		this.maxImpressions = maxImpressions;
		this.cooldown = cooldown;
		this.sourceName = sourceName;
		this.enabled = enabled;
		this.url = url;
		this.retries = retries;
		this.testMode = testMode;
		this.personalized = personalized;
		this.nonPersonalized = nonPersonalized;
		this.childDirected = childDirected;
		this.consentRequired = consentRequired;
		this.tracked = tracked;
		this.provider = provider;
		this.timeout = timeout;
	}

	public Long getKey() { return key; }
	public String getLabel() { return label; }
	public Integer getMaxImpressions() { return maxImpressions; }
	public void setMaxImpressions(Integer maxImpressions) { this.maxImpressions = maxImpressions; }
	public Integer getCooldown() { return cooldown; }
	public void setCooldown(Integer cooldown) { this.cooldown = cooldown; }
	public String getSourceName() { return sourceName; }
	public void setSourceName(String sourceName) { this.sourceName = sourceName; }
	public Boolean getEnabled() { return enabled; }
	public void setEnabled(Boolean enabled) { this.enabled = enabled; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public Integer getRetries() { return retries; }
	public void setRetries(Integer retries) { this.retries = retries; }
	public Boolean getTestMode() { return testMode; }
	public void setTestMode(Boolean testMode) { this.testMode = testMode; }
	public Boolean getPersonalized() { return personalized; }
	public void setPersonalized(Boolean personalized) { this.personalized = personalized; }
	public Boolean getNonPersonalized() { return nonPersonalized; }
	public void setNonPersonalized(Boolean nonPersonalized) { this.nonPersonalized = nonPersonalized; }
	public Boolean getChildDirected() { return childDirected; }
	public void setChildDirected(Boolean childDirected) { this.childDirected = childDirected; }
	public Boolean getConsentRequired() { return consentRequired; }
	public void setConsentRequired(Boolean consentRequired) { this.consentRequired = consentRequired; }
	public Boolean getTracked() { return tracked; }
	public void setTracked(Boolean tracked) { this.tracked = tracked; }
	public ParamList getProvider() { return provider; }
	public void setProvider(ParamList provider) { this.provider = provider; }
	public Integer getTimeout() { return timeout; }
	public void setTimeout(Integer timeout) { this.timeout = timeout; }
}
