/*
 * Wraps an Android CheckBox as a ToggleText component. Label, checked state, visibility, enabled
 * state and focus are all changed through host.runLater, while isChecked reads the view directly.
 * Every change in checked state is reported to a ChangeListener, with the widget itself as the
 * source.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.seabattle.platform.android.PlatformBridge;

public class CheckBoxWidget extends ToggleText {

    // ==================
    // Private Attributes
    // ==================

    private PlatformBridge host;
    private CheckBox checkBox;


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

    public CheckBoxWidget(PlatformBridge host, Context context) {
        host.tick();
        this.host = host;

        checkBox = new CheckBox(context);
        checkBox.setSoundEffectsEnabled(false);
    }

    // ==============================
    // CheckBox Delegations (AndroidView)
    // ==============================

    public View getView() {
        return checkBox;
    }

    @Override
    public void setEnabled(final Boolean visible) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                // GONE removes the check box from layout space, not just from view.
                checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    // ========================
    // Required abstract method
    // ========================

    @Override
    protected void applyToggleText(final String title) {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                checkBox.setText(title);
            }
        });
    }

    // ========================
    // Required interface methods
    // ========================

    @Override
    public Boolean isChecked() {
        // Reads the view at once, so right after setChecked it can still return the old value
        // until the posted runnable has run.
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(final Boolean selected) {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                checkBox.setChecked(selected);
            }
        });
    }

    @Override
    public void refresh() {
        checkBox.postInvalidate();
    }

    @Override
    public void setSelected(final Boolean checked) {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                // The parameter named checked actually sets whether the box is enabled, not
                // whether it is ticked.
                checkBox.setEnabled(checked);
            }
        });
    }

    @Override
    public void requestFocus() {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                checkBox.requestFocus();
            }
        });
    }

    @Override
    public void addToggleListener(final ChangeListener listener) {
        // Android fires this listener for programmatic setChecked calls as well as user taps, so
        // setChecked also notifies the listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onChanged(CheckBoxWidget.this);
            }
        });
    }
}
