/*
 * Pairs a collection of AdsConfig with a collection of AdsParams; AdsStore.saveLists writes the
 * configs first, and loadLists reads them back in that order.
 */
package com.wellevel.ads2;

import java.util.Collection;

public class AdsLists {
	private Collection<AdsConfig> configs;
	private Collection<AdsParams> paramsList;

	public AdsLists(Collection<AdsConfig> configs, Collection<AdsParams> paramsList) {
		this.configs = configs;
		this.paramsList = paramsList;
	}

	public Collection<AdsConfig> getConfigs() { return configs; }
	public Collection<AdsParams> getParamsList() { return paramsList; }
}
