/*
 * Pairs a collection of AdsConfig with a single AdsParams, in the shape AdsStore.loadBundle reads;
 * AdsLists holds a collection of params instead.
 */
package com.wellevel.ads2;

import java.util.Collection;

public class AdsBundle {
	private Collection<AdsConfig> configs;
	private AdsParams params;

	public AdsBundle(Collection<AdsConfig> configs, AdsParams params) {
		this.configs = configs;
		this.params = params;
	}

	public Collection<AdsConfig> getConfigs() { return configs; }
	public AdsParams getParams() { return params; }
}
