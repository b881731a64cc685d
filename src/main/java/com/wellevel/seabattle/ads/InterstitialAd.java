/*
 * Shows a full-screen interstitial. show builds a dark panel with a close button at the right and
 * a medium-rectangle AdSlotController in the centre, and this object acts as both the close
 * button's click listener and the slot's listener. When the slot reports a load within the minimum
 * time, the result is forwarded to the InterstitialCallback after the reported delay; later loads
 * just stop the slot.
 */
package com.wellevel.seabattle.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.seabattle.client.platform.android.util.PressableImageButton;

public class InterstitialAd implements View.OnClickListener, AdSlotController.AdListener {
    private Session context;
    private Activity activity;
    private InterstitialCallback listener;
    private Callback closeHandler;
    private AdSlotController adView;
    private LinearLayout container;
    private String unitId;
    private View view;
    private Integer minSeconds;
    private long startTime;
    private LinearLayout adContainer;

    public InterstitialAd(final Session context, final Activity activity, final Callback closeHandler, final InterstitialCallback listener, final Integer minSeconds, final String unitId) {
        this.context = context;
        this.activity = activity;
        this.closeHandler = closeHandler;
        this.listener = listener;
        this.minSeconds = minSeconds;
        this.unitId = unitId;
        view = null;
        // The time window in isWithinTime counts from construction, not from show.
        startTime = System.currentTimeMillis();
    }

    public void show() {
        context.tick();
        container = new LinearLayout(activity);
        container.setOrientation(1);
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Gravity 5 is right, placing the close button at the top right; the background value is
        // Android's DKGRAY colour.
        container.setGravity(5);
        container.setBackgroundColor(-12303292);
        final PressableImageButton close = new PressableImageButton((PlatformBridge)context, activity, PressableImageButton.ButtonSize.BIG, 48, 48);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(48, 48);
        lparams.setMargins(5, 5, 5, 5);
        close.setLayoutParams(lparams);
        container.addView(close);
        close.setSoundEffectsEnabled(false);
        close.setOnClickListener(this);
        adContainer = new LinearLayout(activity);
        adContainer.setOrientation(1);
        // Gravity 17 centres the ad view inside the space below the close button.
        adContainer.setGravity(17);
        adContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        container.addView(adContainer);
        adView = new AdSlotController(context, activity, AdSlotController.AdSize.MEDRECT, "INTERSTITIAL#" + unitId, this);
        view = adView.getView();
        adContainer.addView(view);
    }

    /**
     * The close handler runs on every click, but the slot is stopped only once because adView is
     * cleared afterwards.
     */
    public void onClick(final View view) {
        closeHandler.onComplete();
        if (adView != null) {
            adView.stop();
            adView = null;
        }
    }

    /**
     * Counts whole seconds by integer division, so with minSeconds 10 an elapsed 10.9 s gives 10
     * and is out of time, while 9.9 s gives 9 and is within. A null minSeconds means no limit.
     */
    private boolean isWithinTime() {
        final long timeNow = System.currentTimeMillis();
        long duration = (timeNow - startTime) / 1000L;
        return minSeconds == null || duration < minSeconds;
    }

    public void onLoaded(final AdSlotController slot, final Integer delay, final boolean result) {
        if (isWithinTime()) {
            // Waits delay seconds on a new thread, so delay must be non-null, and the callback
            // runs on that thread; a success passes no view while a failure passes the container.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000L * delay);
                    }
                    catch (InterruptedException ex) {}
                    if (result) {
                        listener.onResult(result, null);
                    }
                    else {
                        listener.onResult(result, container);
                    }
                }
            }).start();
        }
        else if (slot != null) {
            slot.stop();
        }
    }

    public interface InterstitialCallback {
        void onResult(final boolean result, final View view);
    }
}
