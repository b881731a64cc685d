/*
 * Embeds a WebView under a row of home, back and forward image buttons and keeps its own list of
 * visited URLs, so the buttons can step through pages the panel has loaded. Every load, whether
 * from applyText, a link clicked inside the page or a button, goes through loadUrl, which is
 * posted via host.runLater. loadUrl updates the shared history and currentIndex, then refreshes
 * which arrows are enabled. Back and forward only move currentIndex and reload without touching
 * the list. Links ending in "#EXT_LINK" are handed to the host instead of the WebView.
 */
package com.wellevel.seabattle.ui;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.seabattle.ui.container.BorderContainer;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.TextBinding;
import com.wellevel.seabattle.ui.container.DelegatingContainer;
import com.wellevel.seabattle.platform.android.PlatformBridge;

import java.util.ArrayList;

public class BrowserPanel extends TextBinding implements ContextListener {

    // ========================================
    // Inner class: extends android.webkit.WebViewClient
    // ========================================

    private class WebViewClient extends android.webkit.WebViewClient {

        /**
         * Returning true stops the WebView from following the link itself; loadUrl loads it
         * instead and records it in the history, so in-page navigation is tracked like any other
         * replacing load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadUrl(url, true);
            return true;
        }
    }

    // ==================
    // Private Attributes
    // ==================

    private PlatformBridge host;

    /**
     * Root layout of the panel; getState, setEnabled, refresh, setSelected and requestFocus all
     * forward to it.
     */
    private BorderContainer container;

    private ImageButtonWidget homeButton;
    private ImageButtonWidget backButton;
    private ImageButtonWidget forwardButton;

    private WebView webView;

    private String currentUrl;
    /**
     * Visited URLs in order, with no two equal URLs next to each other; only loadUrl adds or trims
     * entries, and goHome empties it.
     */
    private ArrayList<String> history;
    /**
     * Position in history of the page now shown, or -1 before the first load; goHome empties
     * history but leaves this value until the next replacing load sets it again.
     */
    private int currentIndex = -1;

    // =============================
    // Pure virtual Method Definitions
    // =============================

    @Override
    public Object getState() { return container.getRoot(); }

    @Override
    public void setEnabled(Boolean enabled) { container.setEnabled(enabled); }

    @Override
    public void refresh() { container.refresh(); }

    @Override
    public void setSelected(Boolean select) { container.setSelected(select); }

    @Override
    public void requestFocus() { container.requestFocus(); }

    public          BrowserPanel(final PlatformBridge host, final Activity context, final Context androidContext, final String title) {

        super(title);
        host.tick();

        this.host = host;
        currentUrl = null;

        history = new ArrayList<>();

        container = new BorderContainer(host, androidContext, Orientation.VERTICAL);

        DelegatingContainer buttonPane = new DelegatingContainer(host, androidContext, 3);
        container.addComponentWithData(buttonPane, BorderContainer.Alignment.TOP);

        homeButton = new ImageButtonWidget(host, context, androidContext, ButtonSize.NORMAL);
        homeButton.showItem(host.loadImage("home"));
        homeButton.addView(this);
        buttonPane.addComponent(homeButton);

        backButton = new ImageButtonWidget(host, context, androidContext, ButtonSize.NORMAL);
        backButton.showItem(host.loadImage("arrow_left"));
        backButton.addView(this);
        // On ImageButtonWidget, setSelected maps to the view's enabled state, so both arrows start
        // disabled until updateNavButtons finds history to move through.
        backButton.setSelected(false);
        buttonPane.addComponent(backButton);

        forwardButton = new ImageButtonWidget(host, context, androidContext, ButtonSize.NORMAL);
        forwardButton.showItem(host.loadImage("arrow_right"));
        forwardButton.addView(this);
        forwardButton.setSelected(false);
        buttonPane.addComponent(forwardButton);

        webView = new WebView(androidContext);
        LinearLayout.LayoutParams browserParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        webView.setLayoutParams(browserParams);
        webView.getSettings().setJavaScriptEnabled(true);
        container.addViewAt(webView, BorderContainer.Alignment.CENTER);

        // Installed after the view is set up so that every later link click passes through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(new WebViewClient());
    }

    // =========================================
    // Abstract TextBinding Method Implementations
    // =========================================

    @Override
    public void applyText(final String title) {
        // The title text is treated as a URL and loaded as a new history entry.
        host.runLater(new Runnable() {
            @Override
            public void run() {
                loadUrl(title, true);
            }
        });
    }

    // =================================
    // Implementation of ContextListener
    // =================================

    @Override
    public void onContext(Component wrapper) {
        // The listener receives the widget itself, so the buttons are told apart by reference
        // identity.
        if(wrapper == homeButton) {
            goHome();
        }
        else if(wrapper == backButton) {
            goBack();
        }
        else if(wrapper == forwardButton) {
            goForward();
        }
    }

    // =============
    // Button Events
    // =============

    private void          goHome() {
        // Clearing first means the next replacing load starts from an empty list: it becomes entry
        // 0 and currentIndex becomes 0.
        history.clear();
        bindText();
    }

    private void           goBack() {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                // currentIndex is the position of the current page, so a URL that appears twice
                // moves from the right entry. At the first entry get throws and the catch turns
                // that into a no-op.
                int index = currentIndex;

                try {
                    String url = history.get(index-1);
                    currentIndex = index-1;
                    loadUrl(url, false);
                }
                catch(Exception e) {}
            }
        });
    }

    private void        goForward() {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                // At the last entry, get throws and the catch turns that into a no-op, leaving
                // currentIndex unchanged.
                int index = currentIndex;

                try {
                    String url = history.get(index+1);
                    currentIndex = index+1;
                    loadUrl(url, false);
                }
                catch(Exception e) {}
            }
        });
    }

    private void           loadUrl(final String url, final boolean replaceHistory) {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                // Marked links leave the WebView and the history untouched; the marker is stripped
                // before the URL is opened externally.
                if(url.endsWith("#EXT_LINK")) {
                    host.openExternalLink(url.replace("#EXT_LINK", ""));
                }
                else {
                    try {
                        // If this throws, the catch skips the history update, so the list only
                        // records URLs whose load call returned.
                        webView.loadUrl(url);

                        // Back and forward pass false, so they reload an existing entry without
                        // trimming or adding to the list.
                        if(replaceHistory) {
                            int bound = history.size();

                            if(bound > 0) {
                                int index = currentIndex;

                                // Drop the entries after the current page before adding the new one
                                if(index >= 0 && index < bound - 1) {
                                    // Example: history [A,B,C] with currentIndex 0, so bound is 3.
                                    // The loop removes entry 2, then entry 1, and stops when bound
                                    // reaches 0, leaving [A]; adding D then gives [A,D] with
                                    // currentIndex 1.
                                    while(--bound > index) {
                                        history.remove(bound);
                                    }
                                }
                            }

                            // Loading the same URL as the last entry, such as a reload, adds
                            // nothing, so repeated loads do not create extra back steps.
                            if (history.size() == 0 || !url.equals(history.get(history.size() - 1))) {
                                history.add(url);
                            }
                            currentIndex = history.size() - 1;
                        }

                        currentUrl = url;
                        updateNavButtons(url);
                    }
                    catch(Exception exc) {}
                }
            }
        });
    }

    /**
     * Runs inside loadUrl's posted runnable after currentIndex is final. Example: with 3 entries
     * and index 1, both arrows are enabled; with index 2, only back is enabled; with fewer than 2
     * entries, both are disabled.
     */
    private void  updateNavButtons(String url) {
        if(history.size() < 2) {
            backButton.setSelected(false);
            forwardButton.setSelected(false);
        }
        else {
            int index = currentIndex;

            backButton.setSelected(index > 0);
            forwardButton.setSelected(index >= 0 && index < history.size() - 1);
        }
    }
}
