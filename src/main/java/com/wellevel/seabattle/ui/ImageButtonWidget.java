/*
 * Wraps an Android ImageButton as an ItemView, in one of three sizes. The TINY size uses
 * PressableImageButton. Images, visibility, enabled state and focus are changed through
 * host.runLater, and clicks are reported to a ContextListener with the widget itself as the
 * source, which BrowserPanel uses to tell its buttons apart.
 */
package com.wellevel.seabattle.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.ui.base.ItemView;
import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.seabattle.client.platform.android.util.PressableImageButton;

public class ImageButtonWidget extends ItemView {

    // ==================
    // Private Attributes
    // ==================

    private PlatformBridge host;
    private ImageButton imageButton;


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

    public ImageButtonWidget(PlatformBridge host, Activity context, Context androidContext, ButtonSize size) {
        host.tick();
        this.host = host;

        switch(size) {
            case NORMAL:
                imageButton = new ImageButton(androidContext);
                break;
            case SMALL:
                imageButton = new ImageButton(androidContext, null, android.R.attr.buttonStyleSmall);
                break;
            case TINY:
                // TINY is the only size built from PressableImageButton instead of a plain
                // ImageButton.
                imageButton = new PressableImageButton(host, androidContext, PressableImageButton.ButtonSize.TINY, null, null);
                break;
            default:
                break;
        }

        // Turning off sound effects means clicks play no system click sound.
        imageButton.setSoundEffectsEnabled(false);
    }

    // =============================
    // Image Delegations (AndroidView)
    // =============================

    public View getView() { return imageButton; }

    @Override
    public void setEnabled(final Boolean visible) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                // GONE removes the button from layout space rather than only hiding it.
                imageButton.setVisibility(visible? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void showItem(final Point image) {

        host.runLater(new Runnable() {

            @Override
            public void run() {
                // The Point's value must be a Bitmap; it is cast when the runnable runs, not when
                // showItem is called.
                imageButton.setImageBitmap((Bitmap)image.getValue());
            }
        });
    }

    // ==========================
    // ButtonClickEvent Delegator
    // ==========================

    @Override
    public void addView(final ContextListener listener) {

        // A view holds only one click listener, so calling addView again replaces the previous
        // one.
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedButton) {
                // Passes this wrapper, not the Android view, so listeners can compare it against
                // their own widget references.
                listener.onContext(ImageButtonWidget.this);
            }
        });
    }

    // ========================
    // Required interface methods
    // ========================

    @Override
    public void refresh() {
        imageButton.postInvalidate();
    }

    @Override
    public void setSelected(final Boolean enabled) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                // setSelected maps to the enabled state; BrowserPanel uses it to grey out the back
                // and forward arrows.
                imageButton.setEnabled(enabled);
            }
        });
    }

    @Override
    public void requestFocus() {
        // Only posts a focus request; the view stays attached.
        host.runLater(new Runnable() {
            @Override
            public void run() {
                imageButton.requestFocus();
            }
        });
    }

}
