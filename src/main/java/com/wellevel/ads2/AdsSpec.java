/*
 * Groups the enums used by the ads module. AdsStore serializes AdPriority, AdSource, AdFrequency
 * and AdEnvironment through writeEnum, and reads them back with readEnum given the enum class.
 */
package com.wellevel.ads2;

import com.wellevel.protocol.data.Item;

public interface AdsSpec extends Item {
	public static enum AdsEventType {
		ADM_ON_ADS_SETTINGS_RECEIVED,
		ADM_ON_USER_OVERRIDE_ADS_LEVEL_RECEIVED,
		USE_ON_ADS_PARAMS_RECEIVED_OLD,
		USE_ON_ADS_PARAMS_RECEIVED_OLD_126,
		USE_SHOW_INTERSTITIAL_AD_OLD,
		USE_SHOW_INTERSTITIAL_AD,
		USE_ON_ADS_PARAMS_RECEIVED
	}

	public static enum AdFormat {
		BANNER,
		FULLSCREEN
	}

	public static enum AdEvent {
		LOADING_ATTEMPT,
		LOADING_SUCCESS,
		LOADING_FAILURE,
		CLICK
	}

	public static enum AdEnvironment {
		DEV_TEST,
		ADS_TEST,
		PRODUCTION
	}

	public static enum AdSource {
		OFF,
		BUILT_IN,
		CUSTOM,
		BUILT_IN_PLUS_CUSTOM
	}

	/**
	 * Five levels from HIGHEST to LOWEST, stored on each AdPlacement.
	 */
	public static enum AdPriority {
		HIGHEST,
		HIGH,
		NORMAL,
		LOW,
		LOWEST
	}

	public static enum AdFrequency {
		NEVER,
		SOMETIMES,
		ALWAYS
	}
}
