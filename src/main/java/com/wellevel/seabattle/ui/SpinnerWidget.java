/*
 * Wraps an Android Spinner as an ObjectComponent whose entries pair a value with a display label,
 * held in an ArrayAdapter of Option. Adding, clearing and selecting entries are posted through
 * host.runLater and so apply in the order they were called. getSelectedObject reads the spinner
 * directly and returns the value of the selected Option. Selection changes, including the case
 * where nothing is selected, go to a single ChangeListener.
 */
package com.wellevel.seabattle.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.seabattle.platform.android.PlatformBridge;

public class SpinnerWidget extends ObjectComponent {

    // ==================
    // Private Attributes
    // ==================

    private PlatformBridge host;
    private Spinner spinner;
    /**
     * Holds the entries in display order; selectObject searches it by position.
     */
    private ArrayAdapter<Option> adapter;


    // =============
    // Public Method
    // =============

    @Override
    public Object getState() {
        return spinner;
    }

    // ========================
    // Life Cycle - Constructor
    // ========================

    public SpinnerWidget(PlatformBridge host, Context androidContext, Activity activity) {
        host.tick();
        this.host = host;

        spinner = new Spinner(androidContext);

        // The simple_spinner_item layout is used for the closed spinner, and the dropdown resource
        // below for the open list.
        adapter = new ArrayAdapter<Option>(activity, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        spinner.setSoundEffectsEnabled(false);
    }

    // =================
    // ComboBox Delegations
    // =================

    @Override
    public void addOption(final Object value, final String label) {

        host.runLater(new Runnable() {

            @Override
            public void run() {
                Option option = new Option(value, label);
                // Adding the same value twice creates two entries; selectObject would then pick
                // the first.
                adapter.add(option);
            }
        });
    }

    @Override
    public void         clear() {
        host.runLater(new Runnable() {

            @Override
            public void run() {
                adapter.clear();
            }
        });
    }

    @Override
    public void        selectObject(final Object value) {
        host.runLater(new Runnable() {

            @Override
            public void run() {
                // Linear search that selects the first match. A null value matches an entry whose
                // value is null, and when nothing matches, the current selection is kept.
                for(int i = 0; i < adapter.getCount(); i++) {
                    Option item = adapter.getItem(i);
                    Object object = item.getValue();

                    if(object == value || (object != null && object.equals(value))) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public Object      getSelectedObject() {
        // Reads the view at once, so entries and selections still queued in runLater are not yet
        // visible here; with no selection, the result is null.
        Option item = (Option)spinner.getSelectedItem();
        return item == null? null : item.getValue();
    }

    @Override
    public void setEnabled(final Boolean visible) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                spinner.setVisibility(visible? View.VISIBLE : View.GONE);
            }
        });
    }

    // ========================
    // Required interface methods
    // ========================

    @Override
    public void           setSelected(final Boolean enabled) {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                spinner.setEnabled(enabled);
            }
        });
    }

    @Override
    public void refresh() {
        spinner.postInvalidate();
    }

    @Override
    public void requestFocus() {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                spinner.requestFocus();
            }
        });
    }

    @Override
    public void addObjectListener(final ChangeListener listener) {
        // Both callbacks report the same change, so a listener calls getSelectedObject to find out
        // what happened, getting null after nothing-selected.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                listener.onChanged(SpinnerWidget.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                listener.onChanged(SpinnerWidget.this);
            }
        });
    }
}
