/*
 * Ad used in the DEV_TEST environment. Its view shows the network label and three buttons that
 * trigger the base class notifications by hand instead of loading anything from a network.
 */
package com.wellevel.seabattle.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.chat.render.Session;
import com.wellevel.ads2.AdPlacement;
import com.wellevel.ads2.AdsConfig;
import com.wellevel.ads2.AdsParams;

public class DevTestAd extends AdBase {
    private LinearLayout layout;

    public DevTestAd(final Session context, final Activity activity, final AdsConfig unitConfig, final AdsParams appConfig, final AdPlacement zoneConfig, final AdSlotController.AdSize size, final AdBase.AdListener listener) {
        super(context, activity, unitConfig, appConfig, zoneConfig, size, listener);
        layout = null;
    }

    /**
     * Builds a horizontal row at full width and wrapping height. The button labelled success calls
     * notifyShown(false), the one labelled failure calls notifyReady, and the one labelled click
     * calls notifyFailed.
     */
    public View createView() {
        context.tick();
        layout = new LinearLayout(activity);
        layout.setOrientation(0);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        final TextView label = new TextView(activity);
        label.setText(network);
        layout.addView(label);
        final Button shown = new Button(activity);
        shown.setText("success");
        shown.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View clicked) {
                notifyShown(false);
            }
        });
        layout.addView(shown);
        final Button ready = new Button(activity);
        ready.setText("failure");
        ready.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View clicked) {
                notifyReady();
            }
        });
        layout.addView(ready);
        final Button failed = new Button(activity);
        failed.setText("click");
        failed.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View clicked) {
                notifyFailed();
            }
        });
        layout.addView(failed);
        return layout;
    }

    /**
     * No cleanup is done here, and the pause and resume hooks below are empty too.
     */
    public void destroyView() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }
}
