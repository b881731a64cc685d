/*
 * An EmptyComponent shown as a LabelView whose text is a single space. The LabelView supplies the
 * Android view, and every component call is forwarded to it unchanged.
 */
package com.wellevel.seabattle.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellevel.ui.base.EmptyComponent;
import com.wellevel.seabattle.platform.android.PlatformBridge;

public class WidgetWrapper extends EmptyComponent {

    // ==================
    // Private Attributes
    // ==================

    private LabelView delegate;


    // =============
    // Public Method
    // =============

    @Override
    public Object getState() {
        // The state is the label's Android view, the same object getView returns.
        return getView();
    }

    // ========================
    // Life Cycle - Constructor
    // ========================

    public WidgetWrapper(final PlatformBridge host, final Activity context, final Context androidContext) {
        host.tick();
        delegate = new LabelView(host, context, androidContext);
        // The label is given one space rather than being left without text.
        delegate.setText(" ");
    }

    // =======================
    // AndroidView Delegations
    // =======================

    public View getView() { return delegate.getView(); }

    @Override
    public void setEnabled(Boolean enabled) { delegate.setEnabled(enabled); }

    @Override
    public void setSelected(Boolean select) { delegate.setSelected(select); }

    @Override
    public void refresh() { delegate.refresh(); }

    @Override
    public void requestFocus() { delegate.requestFocus(); }
}
