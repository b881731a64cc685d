/*
 * Wraps an Android Button as an ItemComponent: it builds the button in one of two styles, posts
 * each visual change through host.runLater, and reports clicks to a ContextListener with the
 * widget itself as the source. setItemLabel combines a left-hand icon with caption text, and
 * setSelected maps to the button's enabled state.
 */
package com.wellevel.seabattle.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.seabattle.platform.android.PlatformBridge;

public class ButtonWidget extends ItemComponent {

    // ==================
    // Private Attributes
    // ==================

    private PlatformBridge host;
    private Button button;


    // =============
    // Public Method
    // =============

    @Override
    public Object getState() {
        return getView();
    }

    // ========================
    // Life Cycle - Constructor
    // ========================

    public ButtonWidget(PlatformBridge host, Activity context, Context androidContext, ButtonSize size) {
        host.tick();
        this.host = host;

        // Only NORMAL and SMALL are handled; any other ButtonSize throws here, unlike
        // ImageButtonWidget, which also builds TINY.
        switch(size) {
            case NORMAL:
                button = new Button(androidContext);
                break;
            case SMALL:
                button = new Button(androidContext, null, android.R.attr.buttonStyleSmall);
                break;
            default:
                throw new RuntimeException();
        }

        button.setSoundEffectsEnabled(false);
    }

    // ==============================
    // Button Delegations (AndroidView)
    // ==============================

    public View getView() { return button; }

    @Override
    public void setEnabled(final Boolean visible) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                // GONE removes the button from layout space entirely, rather than leaving an empty
                // gap as INVISIBLE would.
                button.setVisibility(visible? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void selectItem(final String text) {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                button.setText(text);
            }
        });
    }

    @Override
    public void setItemLabel(final Point icon, String caption) {

        host.runLater(new Runnable() {

            @Override
            public void run() {
                // The icon's value must be a Bitmap. Bounds are set explicitly because
                // setCompoundDrawables draws using the drawable's own bounds and would show
                // nothing without them.
                Bitmap image = (Bitmap)icon.getValue();
                Drawable drawable = new BitmapDrawable(image);
                drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                button.setCompoundDrawables(drawable, null, null, null);
            }
        });

        // The caption is posted after the icon runnable and gets a leading space to separate it
        // from the image.
        selectItem(" " + caption);
    }

    // ==========================
    // ButtonClickEvent Delegator
    // ==========================

    @Override
    public void addItem(final ContextListener listener) {

        // A view holds one click listener, so calling addItem again replaces the previous
        // listener.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedButton) {
                // Focus is cleared before notifying, so the button does not stay highlighted after
                // the click is handled.
                button.clearFocus();
                listener.onContext(ButtonWidget.this);
            }
        });
    }

    @Override
    public void refresh() {
        // postInvalidate can be called from any thread, so refresh needs no runLater.
        button.postInvalidate();
    }

    @Override
    public void setSelected(final Boolean enabled) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                // Despite its name, setSelected controls whether the button is enabled, matching
                // the other widgets here.
                button.setEnabled(enabled);
            }
        });
    }

    /**
     * Only posts a focus request; it releases nothing.
     */
    @Override
    public void requestFocus() {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                button.requestFocus();
            }
        });
    }
}
