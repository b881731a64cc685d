/*
 * Chooses the ad implementation for a unit: the DEV_TEST environment always gets a DevTestAd, and
 * otherwise the unit label picks the class.
 */
package com.wellevel.seabattle.ads;

import android.app.Activity;

import com.wellevel.chat.render.Session;
import com.wellevel.ads2.AdPlacement;
import com.wellevel.ads2.AdsConfig;
import com.wellevel.ads2.AdsParams;
import com.wellevel.ads2.AdsSpec.AdEnvironment;

public class AdFactory {
    public AdFactory() {
    }

    public AdBase create(final Session context, final Activity activity, final AdsConfig unitConfig, final AdsParams appConfig, final AdPlacement zoneConfig, final AdSlotController.AdSize size, final AdBase.AdListener listener) {
        AdBase ad = null;
        if (appConfig.getEnvironment() == AdEnvironment.DEV_TEST) {
            ad = new DevTestAd(context, activity, unitConfig, appConfig, zoneConfig, size, listener);
        }
        else {
            // ADMOB, ADMOBMED and ADMOBINT all map to AdMobAdapter, and any other label returns
            // null. The label must be non-null outside DEV_TEST.
            final String label = unitConfig.getLabel();
            if (label.equals("ADMOB")) {
                ad = new AdMobAdapter(context, activity, unitConfig, appConfig, zoneConfig, size, listener);
            }
            else if (label.equals("ADMOBMED")) {
                ad = new AdMobAdapter(context, activity, unitConfig, appConfig, zoneConfig, size, listener);
            }
            else if (label.equals("ADMOBINT")) {
                ad = new AdMobAdapter(context, activity, unitConfig, appConfig, zoneConfig, size, listener);
            }
        }
        return ad;
    }
}
