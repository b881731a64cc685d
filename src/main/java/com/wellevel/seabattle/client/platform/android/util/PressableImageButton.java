/*
 * An ImageButton that draws everything itself: a background bitmap stretched over the view, an
 * optional overlay inset by 2 pixels, and a translucent black shade while a touch stays inside the
 * view. The constructor picks the background by size and installs a touch listener that only
 * updates pressed. onDraw reads that flag together with the bitmaps, and setImageBitmap swaps the
 * overlay instead of the normal ImageButton image.
 */
package com.wellevel.seabattle.client.platform.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.wellevel.seabattle.platform.android.PlatformBridge;

public class PressableImageButton
    extends ImageButton
{

    public PressableImageButton( PlatformBridge activity, Context context, ButtonSize size, Integer width, Integer height )
    {
        super( context );

        String imageId;
        // A null size throws NullPointerException from the switch itself.
        switch (size) {
            case TINY:
                imageId = "tiny_button_background";
                break;
            case BIG:
                imageId = "close_ad";
                break;
            default:
                throw new RuntimeException("" + size);
        }
        this.background = ((Bitmap) activity.loadImage( imageId ).getValue());
        // A null width or height falls back to the matching dimension of the background bitmap.
        setLayoutParams(new ViewGroup.LayoutParams(width == null ? this.background.getWidth() : width,
                height == null ? this.background.getHeight() : height));

        this.overlay = null;
        this.pressed = false;

        setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch( View v, MotionEvent event )
            {
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Dragging out of the view clears pressed even though the gesture goes on;
                        // the check is half-open, so x equal to the width counts as outside.
                        pressed = ( event.getX() >= 0.0F )
                                && ( event.getX() < getWidth() )
                                && ( event.getY() >= 0.0F )
                                && ( event.getY() < getHeight() );
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        // Any other action leaves pressed unchanged.
                        pressed = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // clicks included, still runs.
                return false;
            }
        });
    }

    @Override
    public void setImageBitmap( Bitmap bitmap ) {
        this.overlay = bitmap;
        // postInvalidate queues a redraw and can be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // One RectF is reused on every draw and reset here to cover the whole view.
        this.bounds.left = 0.0F;
        this.bounds.top = 0.0F;
        this.bounds.right = getWidth();
        this.bounds.bottom = getHeight();
        canvas.drawBitmap(this.background, null, this.bounds, this.paint);
        if ( this.overlay != null )
        {
            // The overlay is inset 2 pixels on each side, so a 100x40 view draws it from (2,2) to
            // (98,38).
            this.bounds.left = 2.0F;
            this.bounds.top = 2.0F;
            this.bounds.right = (getWidth() - 2);
            this.bounds.bottom = (getHeight() - 2);
            canvas.drawBitmap(this.overlay, null, this.bounds, this.paint);
        }
        if ( this.pressed )
        {
            this.paint.setColor( Color.BLACK );
            this.paint.setAlpha(85);
            // The shade covers whatever bounds were set last: the whole view without an overlay,
            // and the inset rectangle with one; an alpha of 85 out of 255 is about one third.
            canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, this.paint);
            // Restores full alpha so the bitmaps are drawn opaque on the next pass.
            this.paint.setAlpha(255);
        }
    }

    public static enum ButtonSize
    {
        TINY,
        BIG;
    }

    /**
     * Written by the touch listener and read by onDraw.
     */
    private boolean pressed;
    private RectF bounds = new RectF( 0.0F, 0.0F, 0.0F, 0.0F );

    private Bitmap background;
    private Bitmap overlay;
    private Paint paint = new Paint();
}
