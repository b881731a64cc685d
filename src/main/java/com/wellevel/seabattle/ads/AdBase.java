/*
 * Base for one ad unit. The constructor reads the unit, app and placement configs and the session
 * into protected fields that subclasses use when they build their view, including a category set
 * derived from the placement mode and the game type. Subclasses supply createView, destroyView,
 * onResume and onPause. loadView builds the view on the UI thread and hands it to a callback from
 * a worker thread. Subclasses report progress through notifyReady, notifyFailed and notifyShown,
 * which forward to the listener until release clears it.
 */
package com.wellevel.seabattle.ads;

import android.app.Activity;
import android.view.View;

import com.wellevel.chat.render.Session;
import com.wellevel.ads2.AdPlacement;
import com.wellevel.ads2.AdsConfig;
import com.wellevel.ads2.AdsParams;
import com.wellevel.ads2.AdsSpec.AdEnvironment;
import com.wellevel.protocol.data.ParamList;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.translation.Translations;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public abstract class AdBase {
    private AdsConfig unitConfig;
    private AdsParams appConfig;
    private AdPlacement zoneConfig;
    /**
     * Set by initCategories: true for the CUSTOM, BUILT_IN and BUILT_IN_PLUS_CUSTOM placement
     * modes, false for OFF.
     */
    protected Boolean adsEnabled;
    protected Boolean optionEnabled;
    protected Session context;
    protected Activity activity;
    protected String network;
    protected String unitId;
    protected String zone;
    protected GameType adType;
    protected Gender profile;
    protected Integer timeout;
    protected Date date;
    /**
     * Comma-joined form of categories; for CUSTOM it holds the raw placement tag as given,
     * otherwise it is rebuilt from the sorted set.
     */
    protected String categoryList;
    /**
     * Passed to the listener as the timeout argument of onAdShown: 0 for BANNER, the unit's
     * configured timeout for MEDRECT.
     */
    protected Integer sizeValue;
    protected Set<String> categories;
    protected AdSlotController.AdSize size;
    private AdListener listener;
    protected Boolean testAds;
    private View view;
    protected ParamList unitExtra;
    protected ParamList appExtra;
    protected ParamList zoneExtra;
    /**
     * Guards notifyShown so onAdShown reaches the listener at most once per instance; ready and
     * failed notifications have no such guard.
     */
    private Boolean notified;

    public static interface ViewCallback {
        public abstract void onViewReady(final View view);
    }

    public static interface AdListener {
        public abstract void onAdReady(final AdBase ad);

        public abstract void onAdShown(final AdBase ad, final Integer timeout, final boolean success);

        public abstract void onAdFailed(final AdBase ad);
    }

    public AdBase(final Session context, final Activity activity, final AdsConfig unitConfig, final AdsParams appConfig, final AdPlacement zoneConfig, final AdSlotController.AdSize size, final AdListener listener) {
        this.context = context;
        this.activity = activity;
        this.unitConfig = unitConfig;
        this.appConfig = appConfig;
        this.zoneConfig = zoneConfig;
        this.size = size;
        adType = context.getGameType();
        this.network = unitConfig.getLabel();
        this.unitId = unitConfig.getSourceName();
        // Identifiers are trimmed only when present; a null source name or pattern stays null.
        if (unitId != null) {
            this.unitId = unitId.trim();
        }
        zone = zoneConfig.getPattern();
        if (zone != null) {
            this.zone = zone.trim();
        }
        profile = context.getSettings();
        timeout = context.getFontSize();
        date = context.getLastUpdate();
        // Must run after zoneConfig and adType are assigned, since initCategories reads the
        // placement mode and builtInCategories reads adType.
        initCategories();
        optionEnabled = unitConfig.getEnabled();
        this.listener = listener;
        // Test ads are requested only in the ADS_TEST environment; DEV_TEST is handled earlier by
        // AdFactory, which builds a DevTestAd instead.
        this.testAds = appConfig.getEnvironment() == AdEnvironment.ADS_TEST;
        // Any size without a case here leaves sizeValue null.
        switch (size) {
            case BANNER: {
                this.sizeValue = 0;
                break;
            }
            case MEDRECT: {
                this.sizeValue = unitConfig.getTimeout();
                break;
            }
        }
        this.unitExtra = unitConfig.getProvider();
        this.appExtra = appConfig.getProvider();
        this.zoneExtra = zoneConfig.getProvider();
        this.notified = false;
    }

    /**
     * Derives both categories and categoryList from the placement mode; for OFF both stay null and
     * only adsEnabled is set.
     */
    private void initCategories() {
        switch (zoneConfig.getMode()) {
            case CUSTOM: {
                adsEnabled = true;
                categoryList = zoneConfig.getTag();
                categories = splitCategories(categoryList);
                break;
            }
            case BUILT_IN: {
                adsEnabled = true;
                categories = builtInCategories();
                categoryList = joinCategories(categories);
                break;
            }
            case BUILT_IN_PLUS_CUSTOM: {
                adsEnabled = true;
                categories = builtInCategories();
                // Custom tags are merged into the sorted set, so a tag that repeats a built-in one
                // appears only once in categoryList.
                categories.addAll(splitCategories(zoneConfig.getTag()));
                categoryList = joinCategories(categories);
                break;
            }
            case OFF: {
                adsEnabled = false;
                break;
            }
        }
    }

    /**
     * Returns a mutable, sorted TreeSet holding the current language name, four general tags and
     * the tags for the game type. A null game type adds the generic multiplayer and games tags,
     * and a type without a case here gets only the general ones.
     */
    private Set<String> builtInCategories() {
        final Set<String> cats = new TreeSet<String>();
        cats.add(Translations.getLanguageName());
        cats.add("entertainment");
        cats.add("instant-messager");
        cats.add("social");
        cats.add("chat");
        if (adType == null) {
            cats.add("mutiplayer");
            cats.add("games");
        }
        else {
            switch (adType) {
                case BATTLESHIPS: {
                    cats.add("mutiplayer");
                    cats.add("battleships");
                    cats.add("naval battle");
                    cats.add("boat");
                    break;
                }
                case BOCCE: {
                    cats.add("mutiplayer");
                    cats.add("bocce");
                    cats.add("bocce-ball");
                    cats.add("petanque");
                    break;
                }
                case BOXES: {
                    cats.add("mutiplayer");
                    cats.add("tetris");
                    cats.add("diamonds");
                    cats.add("monkey");
                    cats.add("fruits");
                    break;
                }
                case CHAT: {
                    cats.add("dating");
                    cats.add("singles");
                    cats.add("chat-room");
                    break;
                }
                case CHECKERS: {
                    cats.add("mutiplayer");
                    cats.add("board games");
                    cats.add("checkers");
                    break;
                }
                case CHESS: {
                    cats.add("mutiplayer");
                    cats.add("chess");
                    cats.add("board games");
                    break;
                }
                case CONNECT4: {
                    cats.add("mutiplayer");
                    cats.add("board games");
                    cats.add("connect 4");
                    cats.add("4 in a row");
                    break;
                }
                case FORUM: {
                    cats.add("forum");
                    break;
                }
                case MEMORY: {
                    cats.add("mutiplayer");
                    cats.add("memory");
                    cats.add("brain");
                    break;
                }
                case OTHELLO: {
                    cats.add("mutiplayer");
                    cats.add("othello");
                    cats.add("reversi");
                    cats.add("board games");
                    break;
                }
                case OXO: {
                    cats.add("mutiplayer");
                    cats.add("tic tac toe");
                    cats.add("board games");
                    break;
                }
                case POOL: {
                    cats.add("mutiplayer");
                    cats.add("pool");
                    cats.add("8-ball");
                    break;
                }
                case SUDOKU: {
                    cats.add("sudoku");
                    cats.add("brain");
                    break;
                }
            }
        }
        return cats;
    }

    /**
     * Joins in the set's iteration order with commas and no spaces, so a TreeSet of "social" and
     * "chat" gives "chat,social"; an empty set gives an empty string.
     */
    private String joinCategories(final Set<String> cats) {
        final StringBuilder buf = new StringBuilder();
        for (final String cat : cats) {
            if (buf.length() > 0) {
                buf.append(",");
            }
            buf.append(cat);
        }
        return buf.toString();
    }

    /**
     * Splits on commas, trims each part and drops duplicates, so " b, a,b" gives {"a", "b"}. The
     * input must be non-null, and an empty string yields a set holding one empty string.
     */
    private Set<String> splitCategories(final String csl) {
        final String[] parts = csl.split(",");
        final Set<String> cats = new TreeSet<String>();
        for (final String part : parts) {
            cats.add(part.trim());
        }
        return cats;
    }

    protected abstract View createView();

    protected abstract void destroyView();

    // Builds the view on the UI thread, then waits on a worker thread until it exists and passes it on.
    public void loadView(final ViewCallback callback) {
        // Clearing view first makes the worker wait for this call's createView rather than
        // returning a view from an earlier load.
        view = null;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                view = createView();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                // Polls every millisecond until the UI thread has stored the new view. createView
                // must return non-null or this thread never ends, and the callback runs on this
                // worker thread, not the UI thread.
                while (view == null) {
                    try {
                        Thread.sleep(1L);
                    }
                    catch (InterruptedException ex) {}
                }
                callback.onViewReady(view);
            }
        }).start();
    }

    /**
     * Clearing the listener first silences any later notify calls; destroyView is posted to the UI
     * thread, where createView also ran.
     */
    public void release() {
        listener = null;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                destroyView();
            }
        });
    }

    /**
     * Garbage collection also triggers release, so the listener is dropped and destroyView is
     * posted even if the owner never called release.
     */
    public void finalize() {
        release();
        try {
            super.finalize();
        }
        catch (Throwable t) {}
    }

    /**
     * The flag is forwarded unchanged as onAdShown's third argument, and sizeValue is passed as
     * its timeout.
     */
    protected void notifyShown(final boolean error) {
        if (listener != null && !notified) {
            notified = true;
            listener.onAdShown(this, sizeValue, error);
        }
    }

    /**
     * Unlike notifyShown, this and notifyFailed fire on every call while a listener is set.
     */
    protected void notifyReady() {
        if (listener != null) {
            listener.onAdReady(this);
        }
    }

    protected void notifyFailed() {
        if (listener != null) {
            listener.onAdFailed(this);
        }
    }

    public AdsConfig getUnitConfig() {
        return unitConfig;
    }

    public AdsParams getAppConfig() {
        return appConfig;
    }

    public AdPlacement getZoneConfig() {
        return zoneConfig;
    }

    /**
     * Converts the fixed height for the given size into pixels using display density: BANNER is 50
     * dp and MEDRECT 250 dp, so at density 1.5 they give 75 and 375 pixels. Any other size throws
     * a RuntimeException naming it.
     */
    protected int dpToPixels(final AdSlotController.AdSize size) {
        int dp;
        switch (size) {
            case BANNER: {
                dp = 50;
                break;
            }
            case MEDRECT: {
                dp = 250;
                break;
            }
            default: {
                throw new RuntimeException("" + size);
            }
        }
        final float scale = activity.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * Subclasses must implement both hooks; DevTestAd leaves them empty.
     */
    protected abstract void onResume();

    protected abstract void onPause();
}
