/*
 * Serializes ads records over DataStream. Each record starts with a null flag, and when the value
 * is present its fields follow in a fixed order with no names. Loading reads them back in exactly
 * that order, so every save method and its load method must stay aligned field for field.
 * Collections go through writeCollection and readCollection, which call the single-record method
 * per element, and records nest: lists hold configs and params, and params hold placements.
 */
package com.wellevel.ads2;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.protocol.data.ParamList;

import java.util.Collection;

public class AdsStore extends DataStream {
	/**
	 * Builds the stream on a NetMessage supplied by the caller.
	 */
	public AdsStore(NetMessage netMessage) {
		super(netMessage);
	}

	/**
	 * Starts a new stream typed AppConstants.GameType.ADS through the DataStream constructor.
	 */
	public AdsStore() {
		super(AppConstants.GameType.ADS);
	}

	/**
	 * Layout is a null flag, then the config collection, then the params collection; loadLists
	 * reads the same three parts in the same order.
	 */
	public void saveLists(AdsLists lists) {
		boolean isNull = writeNullFlag(lists);
		if (!isNull) {
			saveConfigs(lists.getConfigs());
			saveParamsList(lists.getParamsList());
		}
	}

	/**
	 * Writes sixteen fields after the flag. Neighbouring fields often share a wire type;
	 * maxImpressions and cooldown are both ints, for example. Swapping two writes here without
	 * swapping the reads in loadConfig would not fail; each value would simply land in the other
	 * field.
	 */
	public void saveConfig(AdsConfig config) {
		boolean isNull = writeNullFlag(config);
		if (!isNull) {
			writeLong(config.getKey());
			writeString(config.getLabel());
			writeInt(config.getMaxImpressions());
			writeInt(config.getCooldown());
			writeString(config.getSourceName());
			writeBoolean(config.getEnabled());
			writeString(config.getUrl());
			writeInt(config.getRetries());
			writeBoolean(config.getTestMode());
			writeBoolean(config.getPersonalized());
			writeBoolean(config.getNonPersonalized());
			writeBoolean(config.getChildDirected());
			writeBoolean(config.getConsentRequired());
			writeBoolean(config.getTracked());
			// The ParamList is written inline in the middle of the record, so timeout comes after
			// it on the wire.
			writeParamList(config.getProvider());
			writeInt(config.getTimeout());
		}
	}

	public AdsConfig loadConfig() {
		AdsConfig config = null;
		
		// When the flag says null, nothing else is consumed and null is returned, which lets a
		// collection carry null elements.
		boolean isNull = readNullFlag();
		if (!isNull) {
			Long key = readLong();
			String label = readString();
			Integer maxImpressions = readInt();
			Integer cooldown = readInt();
			String sourceName = readString();
			Boolean enabled = readBoolean();
			String url = readString();
			Integer retries = readInt();
			Boolean testMode = readBoolean();
			Boolean personalized = readBoolean();
			Boolean nonPersonalized = readBoolean();
			Boolean childDirected = readBoolean();
			Boolean consentRequired = readBoolean();
			Boolean tracked = readBoolean();
			ParamList provider = readParamList();
			Integer timeout = readInt();
			
			config = new AdsConfig(key, label, maxImpressions, cooldown, sourceName, enabled, url, retries, testMode, personalized, nonPersonalized, childDirected, consentRequired, tracked, provider, timeout);
		}
		
		return config;
	}

	/**
	 * Each element goes through saveConfig, so each one carries its own null flag.
	 */
	public void saveConfigs(Collection<AdsConfig> configs) {
		writeCollection(configs, new NetMessage.ValueWriter<AdsConfig>() {
			@Override
			public void write(AdsConfig config) {
				saveConfig(config);
			}
		});
	}

	public Collection<AdsConfig> loadConfigs() {
		return readCollection(new NetMessage.ValueReader<AdsConfig>() {
			@Override
			public AdsConfig read() {
				return loadConfig();
			}
		});
	}

	public void savePlacement(AdPlacement placement) {
		boolean isNull = writeNullFlag(placement);
		if (!isNull) {
			writeLong(placement.getKey());
			writeString(placement.getLabel());
			writeLong(placement.getUpdatedAt());
			writeString(placement.getUnitName());
			// Enums are written with writeEnum and read back with readEnum given the class, so
			// AdPriority and AdSource must be the types read at these same positions.
			writeEnum(placement.getPriority());
			writeInt(placement.getWeight());
			writeString(placement.getPattern());
			writeEnum(placement.getMode());
			writeString(placement.getTag());
			writeParamList(placement.getProvider());
		}
	}

	public AdPlacement loadPlacement() {
		AdPlacement placement = null;

		boolean isNull = readNullFlag();
		if (!isNull) {
			Long key = readLong();
			String label = readString();
			Long updatedAt = readLong();
			String unitName = readString();
			AdsSpec.AdPriority priority = readEnum(AdsSpec.AdPriority.class);
			Integer weight = readInt();
			String pattern = readString();
			AdsSpec.AdSource mode = readEnum(AdsSpec.AdSource.class);
			String tag = readString();
			ParamList provider = readParamList();
			
			placement = new AdPlacement(key, label, updatedAt, unitName, priority, weight, pattern, mode, tag, provider);
		}

		return placement;
	}

	public void savePlacements(Collection<AdPlacement> placements) {
		writeCollection(placements, new NetMessage.ValueWriter<AdPlacement>() {
			@Override
			public void write(AdPlacement placement) {
				savePlacement(placement);
			}
		});
	}

	public Collection<AdPlacement> loadPlacements() {
		return readCollection(new NetMessage.ValueReader<AdPlacement>() {
			@Override
			public AdPlacement read() {
				return loadPlacement();
			}
		});
	}

	/**
	 * After six scalar fields, both placement collections are written in full through
	 * savePlacements, placements before fallbackPlacements, and then the remaining scalars follow.
	 */
	public void saveParams(AdsParams params) {
		boolean isNull = writeNullFlag(params);
		if (!isNull) {
			writeLong(params.getKey());
			writeString(params.getName());
			writeEnum(params.getFrequency());
			writeBoolean(params.getEnabled());
			writeEnum(params.getEnvironment());
			writeInt(params.getLimit());
			savePlacements(params.getPlacements());
			savePlacements(params.getFallbackPlacements());
			writeParamList(params.getProvider());
			writeInt(params.getDelay());
			writeInt(params.getMinLevel());
			writeInt(params.getMaxLevel());
			writeInt(params.getBatchSize());
			writeInt(params.getSampleRate());
			writeInt(params.getVersion());
		}
	}

	public void saveParamsList(Collection<AdsParams> paramsList) {
		writeCollection(paramsList, new NetMessage.ValueWriter<AdsParams>() {
			@Override
			public void write(AdsParams params) {
				saveParams(params);
			}
		});
	}

	public AdsParams loadParams() {
		AdsParams params = null;

		boolean isNull = readNullFlag();
		if (!isNull) {
			Long key = readLong();
			String name = readString();
			AdsSpec.AdFrequency frequency = readEnum(AdsSpec.AdFrequency.class);
			Boolean enabled = readBoolean();
			AdsSpec.AdEnvironment environment = readEnum(AdsSpec.AdEnvironment.class);
			Integer limit = readInt();
			// The two loadPlacements calls mirror the two savePlacements calls in saveParams;
			// reversing either pair would swap the primary and fallback lists.
			Collection<AdPlacement> placements = loadPlacements();
			Collection<AdPlacement> fallbackPlacements = loadPlacements();
			ParamList provider = readParamList();
			Integer delay = readInt();
			Integer minLevel = readInt();
			Integer maxLevel = readInt();
			Integer batchSize = readInt();
			Integer sampleRate = readInt();
			Integer version = readInt();
			
			params = new AdsParams(key, name, frequency, enabled, environment, limit, placements, fallbackPlacements, provider, delay, minLevel, maxLevel, batchSize, sampleRate, version);
		}

		return params;
	}

	public Collection<AdsParams> loadParamsList() {
		return readCollection(new NetMessage.ValueReader<AdsParams>() {
			@Override
			public AdsParams read() {
				return loadParams();
			}
		});
	}

	/**
	 * With a null flag it returns null without reading either collection. Otherwise configs are
	 * read first, then params, matching saveLists.
	 */
	public AdsLists loadLists() {
		AdsLists lists = null;

		boolean isNull = readNullFlag();
		if (!isNull) {
			Collection<AdsConfig> configs = loadConfigs();
			Collection<AdsParams> paramsList = loadParamsList();

			lists = new AdsLists(configs, paramsList);
		}

		return lists;
	}

	/**
	 * Expects a null flag, a config collection, and then a single params record rather than a
	 * collection. Using this method on a saveLists layout, or loadLists on this one, would read
	 * the params section in the wrong shape.
	 */
	public AdsBundle loadBundle() {
		AdsBundle bundle = null;

		boolean isNull = readNullFlag();
		if (!isNull) {
			Collection<AdsConfig> configs = loadConfigs();
			// loadParams reads the nested placements itself, so the whole params record, including
			// both placement collections, is consumed here.
			AdsParams params = loadParams();

			bundle = new AdsBundle(configs, params);
		}

		return bundle;
	}
}
