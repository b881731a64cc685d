/*
 * Encodes and decodes the ads protocol. dispatchAdsMessage reads an AdsEventType tag from each
 * incoming NetMessage and hands the decoded fields to an AdsHandler. The command methods write an
 * AdsCommandType tag and their fields into an AdsStore and send it through the GameClient. The
 * constructor creates the handler and passes the service in, so the handler can send a chosen ads
 * level back through sendUserOverrideAdsLevel. Every ADM_ command writes an IntPair right after
 * the tag; USE_LOG_ADS_EVENT does not.
 */
package com.wellevel.ads;

import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.ads2.AdsBundle;
import com.wellevel.ads2.AdsCommands;
import com.wellevel.ads2.AdsLists;
import com.wellevel.ads2.AdsSpec.AdEvent;
import com.wellevel.ads2.AdsSpec.AdFrequency;
import com.wellevel.ads2.AdsSpec.AdPriority;
import com.wellevel.ads2.AdsSpec.AdsEventType;
import com.wellevel.ads2.AdsStore;
import com.wellevel.b.b.a.moderation.IntPair;

public class AdsService implements AdsCommands, ItemSource {

	private GameClient messenger;
	private AdsHandler adsHandler;

	@Override
	public Item getItem() {
		// Exposes the handler as this source's item; it is the same object that receives the
		// decoded events.
		return adsHandler;
	}

	public AdsService(Session store, GameClient messenger) {
		this.messenger = messenger;
		// FIXME: Remove use of "this" before ctor finishes?
		adsHandler = new AdsHandler(store, messenger, this);
	}

	public void onConnected(EmptyHolder holder) {
		adsHandler.onConnected(holder);
	}

	public void dispatchAdsMessage(EmptyHolder holder, NetMessage message) {
		AdsStore reader = new AdsStore(message);
		AdsEventType messageType = reader.readEnum(AdsEventType.class);

		switch (messageType) {

		// events
		case ADM_ON_ADS_SETTINGS_RECEIVED: {
			AdsLists lists = reader.loadLists();
			adsHandler.handleAdsSettings(holder, lists);
		} break;

		// Nothing after the tag is read for this event, and any ads parameters already stored stay
		// unchanged.
		case USE_ON_ADS_PARAMS_RECEIVED_OLD: {
			// ignored
			break;
		}

		case USE_ON_ADS_PARAMS_RECEIVED: {
			// The decoded bundle replaces any previously stored one and can later be read through
			// the handler's getBundle.
			AdsBundle params = reader.loadBundle();
			adsHandler.storeAdsParams(holder, params);
		} break;
		
		case ADM_ON_USER_OVERRIDE_ADS_LEVEL_RECEIVED: {
			ProfileData user = reader.readProfile();
			// The user's current level follows the profile, and the handler preselects it in the
			// choice dialog.
			AdFrequency oldLevel = reader.readEnum(AdFrequency.class);
			adsHandler.handleUserOverrideAdsLevel(holder, user, oldLevel);
		} break;
		
		case USE_SHOW_INTERSTITIAL_AD: {
			Integer id = reader.readInt();
			String category = reader.readString();
			adsHandler.showInterstitialAd(holder, id, category);
		} break;
		
		// An unknown tag prints the type name and ends the whole process with exit status 1.
		default:
			System.err.println("Unhandled message " + messageType.toString());
			System.exit(1);
			break;
		} // switch
	} // dispatchAdsMessage

	public void onDisconnected(EmptyHolder holder) {
		adsHandler.onDisconnected(holder);
	}

	// === command functions ===

	public void requestAdsSettings(EmptyHolder holder, IntPair params) {
		AdsStore writer = new AdsStore();

		writer.writeEnum(AdsCommandType.ADM_GET_ADS_SETTINGS);
		writer.writeIntPair(params);
		
		messenger.send(writer);
	}

	public void sendAdsSettings(EmptyHolder holder, IntPair params, AdsLists lists) {
		AdsStore writer = new AdsStore();

		writer.writeEnum(AdsCommandType.ADM_SET_ADS_SETTINGS);
		writer.writeIntPair(params);
		writer.saveLists(lists);

		messenger.send(writer);
	}

	public void overrideAdsLevel(EmptyHolder holder, IntPair params, ProfileData user) {
		AdsStore writer = new AdsStore();
		
		// Only requests the user's current level. Setting a level is done by
		// sendUserOverrideAdsLevel, which writes the same profile and then the chosen AdFrequency.
		writer.writeEnum(AdsCommandType.ADM_GET_USER_OVERRIDE_ADS_LEVEL);
		writer.writeIntPair(params);
		writer.writeProfile(user);
		
		messenger.send(writer);
	}
	
	public void sendUserOverrideAdsLevel(EmptyHolder holder, IntPair params, ProfileData user, AdFrequency newLevel) {
		AdsStore writer = new AdsStore();
		
		writer.writeEnum(AdsCommandType.ADM_SET_USER_OVERRIDE_ADS_LEVEL);
		writer.writeIntPair(params);
		writer.writeProfile(user);
		writer.writeEnum(newLevel);
		
		messenger.send(writer);
	}
	
	public void logAdsEvent(EmptyHolder holder, String category,
			String context, AdFrequency adFreq, AdPriority adPriority,
			AdEvent eventType) {
		AdsStore writer = new AdsStore();

		// No IntPair is written here: the tag is followed directly by the two strings and then the
		// three enums, in this order.
		writer.writeEnum(AdsCommandType.USE_LOG_ADS_EVENT);
		writer.writeString(category);
		writer.writeString(context);
		writer.writeEnum(adFreq);
		writer.writeEnum(adPriority);
		writer.writeEnum(eventType);

		messenger.send(writer);
	}

	public void showInterstitial(EmptyHolder holder, IntPair params, ProfileData user) {
		AdsStore writer = new AdsStore();
		
		writer.writeEnum(AdsCommandType.ADM_SHOW_INTERSTITIAL_AD);
		writer.writeIntPair(params);
		writer.writeProfile(user);
		
		messenger.send(writer);
	}
	
}
