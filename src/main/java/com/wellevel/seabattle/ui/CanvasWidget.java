/*
 * Backs an ImageFit component with a plain Android View that CanvasWidget draws itself. When the
 * view changes size, it recomputes the scaled layout through layout and reports the scale factors.
 * Each draw asks a CanvasRenderer to paint at the current offset and scale, then hands the
 * renderer to the FitListener. Touches are turned into PointerEvents and passed to notifyClick.
 * The size and draw callbacks lock the widget, so a draw never reads a layout that is half
 * updated.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Session.PointerListener;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.seabattle.client.android.gui.platform.CanvasRenderer;
import com.wellevel.seabattle.platform.android.PlatformBridge;

public class CanvasWidget extends ImageFit {


    // ==================
    // Private Attributes
    // ==================

    private PlatformBridge host;
    private View canvasView;

    private PathPainter listener;

    // =============
    // Public Method
    // =============

    @Override
    public Object getState() {
        return canvasView;
    }

    // ========================
    // Life Cycle - Constructor
    // ========================

    public CanvasWidget(final PlatformBridge host, Context context, FitMode mode, final FitListener fitListener, final Double width, final Double height) {
        super(mode, fitListener, width, height);

        host.tick();
        this.host = host;

        listener = null;

        // A single renderer is created and reused for every onDraw call.
        final CanvasRenderer renderer = new CanvasRenderer();

        canvasView = new View(context) {

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Locks the same monitor as onDraw, so scaledWidth, scaledHeight and the offsets
                // are never read while layout is still changing them.
                synchronized(CanvasWidget.this) {
                    CanvasWidget.this.layout(w, h, width, height, true);
                    // Reports how much the logical size was scaled. Example: a logical width of
                    // 100 that lays out to a scaledWidth of 250 reports 2.5.
                    fitListener.onPosition(CanvasWidget.this.scaledWidth / width, CanvasWidget.this.scaledHeight / height);
                    // Requests a redraw so onDraw paints with the new layout.
                    CanvasWidget.this.refresh();
                }
            }

            @Override
            protected void onDraw(Canvas canvas) {

                synchronized(CanvasWidget.this) {
                    // The renderer receives the logical size together with the offset and scaled
                    // size computed by layout.
                    renderer.draw(host, canvas, width, height, CanvasWidget.this.offsetX, CanvasWidget.this.offsetY,
                            CanvasWidget.this.scaledWidth, CanvasWidget.this.scaledHeight);
                    fitListener.onPaint(renderer);
                }
            }
        };
    }

    @Override
    public void setEnabled(final Boolean visible) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                canvasView.setVisibility(visible? View.VISIBLE : View.GONE);
            }
        });
    }

    // ============================
    // Canvas Delegations (AndroidView)
    // ============================

    @Override
    public void setSelected(Boolean enabled) { canvasView.setEnabled(enabled); }

    @Override
    public void  refresh() {
        // Any exception from invalidating is swallowed, so refresh never fails its caller.
        try {
            canvasView.postInvalidate();
        }
        catch(Exception exc) {}
    }

    @Override
    public void requestFocus() {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                canvasView.requestFocus();
            }
        });
    }

    @Override
    protected void updateImage(final PointerListener pointerListener) {

        canvasView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                PointerListener.PointerEvent action;

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        action = PointerListener.PointerEvent.BUTTON_DOWN;
                        break;
                    case MotionEvent.ACTION_UP:
                        action = PointerListener.PointerEvent.BUTTON_UP;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        action = PointerListener.PointerEvent.DRAG;
                        break;

                    default:
                        // Other actions, such as cancel or extra pointers, are not consumed and
                        // produce no PointerEvent.
                        return false;
                }

                // Coordinates are raw view pixels; any conversion to logical units is left to
                // notifyClick.
                CanvasWidget.this.notifyClick(action, event.getX(), event.getY());
                return true;
            }
        });
    }
}
