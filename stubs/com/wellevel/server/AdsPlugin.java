package com.wellevel.server;

import com.wellevel.ads2.AdPlacement;
import com.wellevel.ads2.AdsCommands.AdsCommandType;
import com.wellevel.ads2.AdsConfig;
import com.wellevel.ads2.AdsLists;
import com.wellevel.ads2.AdsParams;
import com.wellevel.ads2.AdsSpec.AdEnvironment;
import com.wellevel.ads2.AdsSpec.AdFrequency;
import com.wellevel.ads2.AdsSpec.AdPriority;
import com.wellevel.ads2.AdsSpec.AdSource;
import com.wellevel.ads2.AdsSpec.AdsEventType;
import com.wellevel.ads2.AdsStore;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ParamList;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StandInServer): the ADS plugin. It keeps the ads settings (one
 * AdMob company with one banner placement, and default params whose level is NEVER) and a level per
 * user set by an admin (or by a host through setLevel); each login gets the default params with
 * its user's level. Ad events are accepted and dropped.
 */
public class AdsPlugin implements StandInServer.Plugin {
	private static final Map<String, AdFrequency> levels = new ConcurrentHashMap<String, AdFrequency>();
	private final StandInServer server;
	private AdsLists settings;

	AdsPlugin(StandInServer server) {
		this.server = server;
		AdsConfig admob = new AdsConfig(1L, "ADMOB", 0, 0, "admob", false, null, 1, false, false, false, false,
				true, true, new ParamList(), 10);
		AdPlacement banner = new AdPlacement(1L, "ADMOB", 1L, "banner", AdPriority.NORMAL, 100,
				"ca-app-pub-0000000000000000/0000000000", AdSource.OFF, "", new ParamList());
		AdsParams defaults = new AdsParams(1L, "default", AdFrequency.NEVER, true, AdEnvironment.PRODUCTION, null,
				new ArrayList<AdPlacement>(Arrays.asList(banner)), new ArrayList<AdPlacement>(), new ParamList(),
				0, 0, 0, 0, 0, 10);
		settings = new AdsLists(new ArrayList<AdsConfig>(Arrays.asList(admob)),
				new ArrayList<AdsParams>(Arrays.asList(defaults)));
	}

	/** Sets a login's ads level, as an admin's override does; the client gets it at its next login. */
	public static void setLevel(String login, AdFrequency level) {
		levels.put(login.toLowerCase(), level);
	}

	private static AdsStore event(AdsEventType event) {
		AdsStore reply = new AdsStore();
		reply.writeEnum(event);
		return reply;
	}

	@Override
	public synchronized void beforeLogin(Client client) {
		AdsParams params = settings.getParamsList().iterator().next().copy();
		AdFrequency level = levels.get(client.account().login.toLowerCase());
		if (level != null) {
			params.setFrequency(level);
		}
		AdsStore bundle = event(AdsEventType.USE_ON_ADS_PARAMS_RECEIVED);
		bundle.writeNullFlag(settings);
		bundle.saveConfigs(settings.getConfigs());
		bundle.saveParams(params);
		client.send(bundle);
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		AdsStore in = new AdsStore(message);
		AdsCommandType command = in.readEnum(AdsCommandType.class);
		if (command == AdsCommandType.USE_LOG_ADS_EVENT) {
			return;
		}
		in.readIntPair();
		AdsStore out;
		switch (command) {
		case ADM_SET_ADS_SETTINGS:
			settings = in.loadLists();
			// the admin form asks again once saved
			return;
		case ADM_GET_ADS_SETTINGS:
			out = event(AdsEventType.ADM_ON_ADS_SETTINGS_RECEIVED);
			out.saveLists(settings);
			break;
		case ADM_SET_USER_OVERRIDE_ADS_LEVEL: {
			ProfileData user = in.readProfile();
			setLevel(user.getUserName(), in.readEnum(AdFrequency.class));
			return;
		}
		case ADM_GET_USER_OVERRIDE_ADS_LEVEL: {
			ProfileData user = in.readProfile();
			AdFrequency level = levels.get(user.getUserName().toLowerCase());
			out = event(AdsEventType.ADM_ON_USER_OVERRIDE_ADS_LEVEL_RECEIVED);
			out.writeProfile(user);
			out.writeEnum(level != null ? level : settings.getParamsList().iterator().next().getFrequency());
			break;
		}
		case ADM_SHOW_INTERSTITIAL_AD:
		default: {
			ProfileData user = in.readProfile();
			AdsStore show = event(AdsEventType.USE_SHOW_INTERSTITIAL_AD);
			show.writeInt(0);
			show.writeString("interstitial");
			ModeratorPlugin.sendTo(server, user, show);
			return;
		}
		}
		client.send(out);
	}
}
