/*
 * Presents an Android SeekBar as a RangeValue. The maximum comes from the base class's max field
 * at construction and from applyMax afterwards, and the value is read and written directly as the
 * bar's progress. A bound listener hears about a change only when a touch drag ends, not while
 * dragging or on setValue.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.RangeValue;
import com.wellevel.chat.render.Session.ChangeListener;

public class SeekBarView extends RangeValue {
    
    private PlatformBridge uiDispatcher;
    private SeekBar seekBar;

    /**
     * Create a new SeekBarView object. A horizontal slider with endpoints. 
     * Named after the version of the control furnished with the Android UI
     * toolkit.
     * @param uiDispatcher Runs the UI work of this control.
     * @param context The Android context used to create the view.
     */
    public SeekBarView(PlatformBridge uiDispatcher, Context context) {
        uiDispatcher.tick();
        this.uiDispatcher = uiDispatcher;
        this.seekBar = new SeekBar(context);
        // Fixed width of 150 pixels; the height wraps the bar.
        this.seekBar.setLayoutParams(new ViewGroup.LayoutParams(150, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Uses max as it stands when the constructor runs; later changes arrive through applyMax.
        this.seekBar.setMax(this.max);
        this.seekBar.setProgress(0);
        this.seekBar.setSoundEffectsEnabled(false);
    }

    @Override
    protected void applyMax(Integer newMax) {
        this.seekBar.setMax(newMax);
    }

    /**
     * Reads the bar on the calling thread, as does setValue, unlike the queued setEnabled and
     * setSelected.
     */
    @Override
    public Integer getValue() {
       return this.seekBar.getProgress();
    }

    @Override
    public void setValue(Integer n) {
        seekBar.setProgress(n);
    }

    /**
     * Replaces any earlier SeekBar listener, so only the last bound ChangeListener is called, once
     * per drag on release.
     */
    @Override
    public void bindRange(final ChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onChanged(SeekBarView.this);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {}
        });
    }

    @Override
    public Object getState() { return this.seekBar; }

    /**
     * true shows the bar; false sets it GONE.
     */
    @Override
    public void setEnabled(final Boolean visible) {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        this.seekBar.postInvalidate();
    }

    @Override
    public void setSelected(Boolean enabled) {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                seekBar.setEnabled(enabled);
            }
        });
    }

    @Override
    public void requestFocus() {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                seekBar.requestFocus();
            }
        });                
    }
}
