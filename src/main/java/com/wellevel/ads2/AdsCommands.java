/*
 * Declares no methods, only the AdsCommandType enum naming six ads operations.
 */
package com.wellevel.ads2;

import com.wellevel.protocol.data.Item;

public interface AdsCommands extends Item {
	public static enum AdsCommandType {
		ADM_GET_ADS_SETTINGS,
		ADM_SET_ADS_SETTINGS,
		ADM_GET_USER_OVERRIDE_ADS_LEVEL,
		ADM_SET_USER_OVERRIDE_ADS_LEVEL,
		USE_LOG_ADS_EVENT,
		ADM_SHOW_INTERSTITIAL_AD
	}
}
