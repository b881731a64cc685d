package com.wellevel.seabattle.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.EmptyView;

/**
 * Produces a single full-width bar, 5 pixels tall and blue.
 */
public class SeparatorView extends EmptyView {

    private PlatformBridge uiDispatcher;
    private View view;

    /**
     * Create a new SeparatorView object. A horizontal line used for 
     * chunking content on screens.
     * @param uiDispatcher Runs the UI work of this control.
     * @param context The Android context used to create the view.
     */
    public SeparatorView(PlatformBridge uiDispatcher, Context context) {
        uiDispatcher.tick();
        this.uiDispatcher = uiDispatcher;
        this.view = new View(context);
        // Fills the parent's width at a fixed 5 pixel height.
        this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 5));
        this.view.setBackgroundColor(Color.BLUE);
    }

    @Override
    public Object getState() { return getView(); }
    
    public View getView() { return this.view; }
    
    @Override
    public void setEnabled(final Boolean visible) {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        this.view.postInvalidate();
    }

    @Override
    public void setSelected(Boolean enabled) {
        // This runs on the calling thread, unlike setEnabled and requestFocus.
        view.setEnabled(enabled);
    }

    @Override
    public void requestFocus() {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        });                
    }

}
