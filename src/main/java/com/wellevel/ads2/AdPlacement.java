/*
 * Holds one ad placement record: four identity fields fixed at construction and six tunable fields
 * with setters. AdsStore writes and reads all ten fields in constructor order, and AdsParams keeps
 * two collections of these records.
 */
package com.wellevel.ads2;

import com.wellevel.protocol.data.ParamList;

public class AdPlacement {
	private Long key;
	private String label;
	private Long updatedAt;
	private String unitName;
	private AdsSpec.AdPriority priority;
	private Integer weight;
	private String pattern;
	private AdsSpec.AdSource mode;
	private String tag;
	private ParamList provider;

	/**
	 * Parameter order matches the order in which AdsStore.loadPlacement reads the fields, so a new
	 * field must be added in both places.
	 */
	public AdPlacement(
			Long key,
			String label,
			Long updatedAt,
			String unitName,
			AdsSpec.AdPriority priority,
			Integer weight,
			String pattern,
			AdsSpec.AdSource mode,
			String tag,
			ParamList provider) {
		this.key = key;
		this.label = label;
		this.updatedAt = updatedAt;
		this.unitName = unitName;
		this.priority = priority;
		this.weight = weight;
		this.pattern = pattern;
		this.mode = mode;
		this.tag = tag;
		this.provider = provider;
	}

	/**
	 * Key, label, updatedAt and unitName have no setters. The other six can change after loading,
	 * and getProvider returns the held ParamList object itself.
	 */
	public Long getKey() { return key; }
	public String getLabel() { return label; }
	public Long getUpdatedAt() { return updatedAt; }
	public String getUnitName() { return unitName; }
	public AdsSpec.AdPriority getPriority() { return priority; }
	public void setPriority(AdsSpec.AdPriority priority) { this.priority = priority; }
	public Integer getWeight() { return weight; }
	public void setWeight(Integer weight) { this.weight = weight; }
	public String getPattern() { return pattern; }
	public void setPattern(String pattern) { this.pattern = pattern; }
	public AdsSpec.AdSource getMode() { return mode; }
	public void setMode(AdsSpec.AdSource mode) { this.mode = mode; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public ParamList getProvider() { return provider; }
	public void setProvider(ParamList provider) { this.provider = provider; }
}
