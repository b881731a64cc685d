/*
 * Acts on ads events decoded by AdsService. It keeps the latest ads parameters for later lookup
 * and shows settings forms and interstitial toasts. It also lets a moderator pick a new ads level
 * for a user, which it sends back through the service it was given.
 */
package com.wellevel.ads;

import com.wellevel.chat.render.Session;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.chat.panel.EnumChoiceDialog;
import com.wellevel.chat.panel.EnumChoiceDialog.EnumSelectListener;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.ads2.AdsBundle;
import com.wellevel.ads2.AdsLists;
import com.wellevel.ads2.AdsSpec;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.translation.Translations;

public class AdsHandler implements AdsSpec {

	private Session store;
	private GameClient messenger;
	private AdsService adsService;
	private AdsBundle adsParams;

	public AdsHandler(Session store, GameClient messenger, AdsService adsService) {
		this.store = store;
		this.messenger = messenger;
		this.adsService = adsService;

		// This stays null until USE_ON_ADS_PARAMS_RECEIVED arrives, so getBundle can return
		// null before that.
		this.adsParams = null;
	}

	public void onConnected(EmptyHolder holder) {

	}

	public void onDisconnected(EmptyHolder holder) {

	}

	public void handleAdsSettings(EmptyHolder holder, AdsLists lists) {
		new AdsSettingsForm(store, messenger, holder).setLists(lists);
	}

	public void storeAdsParams(EmptyHolder holder, AdsBundle params) {
		// Each call replaces the previous bundle without merging, so getBundle returns whatever
		// the most recent call stored.
		this.adsParams = params;
	}

	public AdsBundle getBundle() {
		return this.adsParams;
	}

	public void showInterstitialAd(EmptyHolder holder, Integer id, String category) {
		store.showToast(id, category);
	}
	
	public void handleUserOverrideAdsLevel(final EmptyHolder holder, final ProfileData user, final AdFrequency oldLevel) {
		Class enumClass = AdFrequency.class;
		// The translated text holds a %1 placeholder, which is replaced by the user's name.
		String message = Translations.translate("FUNCLI_ADS:OVERRIDE_ADS_LEVEL")
				.replace("%1", user.getUserName());
		EnumSelectListener listener = new EnumSelectListener<AdFrequency>() {
			@Override
			public void onSelect(AdFrequency newLevel) {
				// The IntPair is fetched when the moderator makes a choice, not when the dialog
				// opens. The new level goes out through the service's SET command.
				IntPair params = ModeratorController.getParams(store);
				adsService.sendUserOverrideAdsLevel(holder, params, user, newLevel);
			}
		};
		new EnumChoiceDialog<AdFrequency>(enumClass, store, message, oldLevel, listener).show();
	}

}
