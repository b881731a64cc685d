/*
 * Holds one set of ads parameters of fifteen fields, including two AdPlacement collections and a
 * ParamList. The copy method builds a duplicate that does not share those containers, and AdsStore
 * serializes the fields in constructor order. Key and name have no setters, and the placement
 * collections are reachable only through getters that return the held collections themselves.
 */
package com.wellevel.ads2;

import com.wellevel.protocol.data.ParamList;

import java.util.Collection;
import java.util.Vector;

public class AdsParams {
	private Long key;
	private String name;
	private AdsSpec.AdFrequency frequency;
	private Boolean enabled;
	private AdsSpec.AdEnvironment environment;
	private Integer limit;
	private Collection<AdPlacement> placements;
	private Collection<AdPlacement> fallbackPlacements;
	private ParamList provider;
	private Integer delay;
	private Integer minLevel;
	private Integer maxLevel;
	private Integer batchSize;
	private Integer sampleRate;
	private Integer version;

	/**
	 * Delegates to copy instead of super.clone, so Object.clone is never reached and the declared
	 * CloneNotSupportedException is never raised here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Parameters follow the read order of AdsStore.loadParams; the two collections and provider
	 * are kept by reference, not copied.
	 */
	public AdsParams(
			Long key,
			String name,
			AdsSpec.AdFrequency frequency,
			Boolean enabled,
			AdsSpec.AdEnvironment environment,
			Integer limit,
			Collection<AdPlacement> placements,
			Collection<AdPlacement> fallbackPlacements,
			ParamList provider,
			Integer delay,
			Integer minLevel,
			Integer maxLevel,
			Integer batchSize,
			Integer sampleRate,
			Integer version) {
		this.key = key;
		this.name = name;
		this.frequency = frequency;
		this.enabled = enabled;
		this.environment = environment;
		this.limit = limit;
		this.placements = placements;
		this.fallbackPlacements = fallbackPlacements;
		this.provider = provider;
		this.delay = delay;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.batchSize = batchSize;
		this.sampleRate = sampleRate;
		this.version = version;
	}

	public Long getKey() { return key; }
	public String getName() { return name; }
	public AdsSpec.AdFrequency getFrequency() { return frequency; }
	public void setFrequency(AdsSpec.AdFrequency frequency) { this.frequency = frequency; }
	public Boolean getEnabled() { return enabled; }
	public void setEnabled(Boolean enabled) { this.enabled = enabled; }
	public AdsSpec.AdEnvironment getEnvironment() { return environment; }
	public void setEnvironment(AdsSpec.AdEnvironment environment) { this.environment = environment; }
	public Integer getLimit() { return limit; }
	public void setLimit(Integer limit) { this.limit = limit; }
	/**
	 * Returns the held collection itself, so adding or removing through it changes this object.
	 * With no setter, the collection object cannot be replaced.
	 */
	public Collection<AdPlacement> getPlacements() { return placements; }
	public Collection<AdPlacement> getFallbackPlacements() { return fallbackPlacements; }
	public ParamList getProvider() { return provider; }
	public void setProvider(ParamList provider) { this.provider = provider; }
	public Integer getDelay() { return delay; }
	public void setDelay(Integer delay) { this.delay = delay; }
	public Integer getMinLevel() { return minLevel; }
	public void setMinLevel(Integer minLevel) { this.minLevel = minLevel; }
	public Integer getMaxLevel() { return maxLevel; }
	public void setMaxLevel(Integer maxLevel) { this.maxLevel = maxLevel; }
	public Integer getBatchSize() { return batchSize; }
	public void setBatchSize(Integer batchSize) { this.batchSize = batchSize; }
	public Integer getSampleRate() { return sampleRate; }
	public void setSampleRate(Integer sampleRate) { this.sampleRate = sampleRate; }
	public Integer getVersion() { return version; }
	public void setVersion(Integer version) { this.version = version; }

	/**
	 * The placement collections and provider get new containers, but the AdPlacement elements are
	 * shared, so a setter called on one placement shows through both objects. A null collection
	 * becomes an empty Vector: copying an object whose placements is null yields an empty
	 * collection, not null.
	 */
	public AdsParams copy() {
		Collection<AdPlacement> placementsCopy = new Vector<>();
		if (placements != null) {
			placementsCopy.addAll(placements);
		}
		Collection<AdPlacement> fallbackPlacementsCopy = new Vector<>();
		if (fallbackPlacements != null) {
			fallbackPlacementsCopy.addAll(fallbackPlacements);
		}
		// The copy holds a distinct ParamList object built from provider rather than the same
		// reference.
		ParamList providerCopy = new ParamList(provider);
		
		// The remaining fields are Strings, enums and boxed numbers, none of which can change in
		// place, so passing them through shares nothing mutable.
		return new AdsParams(key, name, frequency, enabled, environment, limit, placementsCopy, fallbackPlacementsCopy, providerCopy, delay, minLevel, maxLevel, batchSize, sampleRate, version);
	}
}
