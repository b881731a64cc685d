/*
 * Wraps an Android RadioGroup as a single-choice selector whose options map display text to
 * arbitrary values. addOption creates buttons on the UI thread with sequential ids and records
 * each value, id and button in entries. provide maps the group's checked id back to a value, and
 * select maps a value to an id. onClick remembers the last tapped button so a second tap on it
 * clears the choice, and either way the one registered ChangeListener is told.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Provider;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.Orientation;

import java.util.Collection;
import java.util.Vector;

public class RadioGroupView extends Provider implements View.OnClickListener {
    
    private PlatformBridge uiDispatcher;
    private Context context;
    private RadioGroup group;
    /**
     * Id for the next button: the first option gets 0, the second 1, and so on.
     */
    private Integer nextId;
    /**
     * Button last chosen through a tap, as tracked by onClick; null when nothing is chosen that
     * way.
     */
    private RadioButton selectedButton;
    /**
     * Only one listener is kept; addChangeListener replaces any earlier one.
     */
    private ChangeListener selectionListener;
    private Collection<RadioEntry> entries;
    
    /**
     * Links an option's value to its button id so provide and select can translate in both
     * directions.
     */
    private class RadioEntry {
        public Object value;
        public Integer id;
        public RadioButton button;
        
        public RadioEntry(Object value, Integer id, RadioButton button) {
            this.value = value;
            this.id = id;
            this.button = button;
        }
    }
    
    /**
     * Create a new RadioGroupView object. A selector for a single 
     * value among a set. Contents of this selector are managed using the 
     * addOption method.
     * @param uiDispatcher Runs the UI work of this control.
     * @param context The Android context used to create the views.
     * @param orientation Describes the layout of this component. (i.e. vertical
     * or horizontal alignment of contents).
     */
    public RadioGroupView(PlatformBridge uiDispatcher, Context context, Orientation orientation) {
        super(orientation);
        uiDispatcher.tick();
        this.uiDispatcher = uiDispatcher;
        this.context = context;
        this.selectedButton = null;
        this.nextId = 0;
        this.entries = new Vector<RadioEntry>();
        this.group = new RadioGroup(context);
        Integer androidOrientation = null;
        // Only the two orientations are mapped; the result goes to setOrientation below.
        switch(orientation) {
        case HORIZONTAL: androidOrientation = RadioGroup.HORIZONTAL; break;
        case VERTICAL: androidOrientation = RadioGroup.VERTICAL; break;
        }
        this.group.setOrientation(androidOrientation);
        this.group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.selectionListener = null;
    }
    
    @Override
    public void addOption(final Object value, final String text) {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                RadioButton button = new RadioButton(context);
                button.setText("   " + text);
                // The id is read and bumped inside the queued runnable, so options get increasing
                // ids in the order their addOption work runs.
                final Integer id = nextId;
                nextId ++;
                button.setId(id);
                button.setOnClickListener(RadioGroupView.this);
                button.setSoundEffectsEnabled(false);
                RadioEntry entry = new RadioEntry(value, id, button);
                entries.add(entry);
                group.addView(button);
            }
        });
    }

    /**
     * The framework leaves a checked radio button checked when it is tapped again, so this handler
     * clears the choice itself when the tapped button is the recorded one. Otherwise it only
     * records the new button, which the group has already checked.
     */
    @Override
    public void onClick(View v) { 
        final View view = v;
        
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {  
                RadioButton clickedButton = (RadioButton) view;
                // Clicking the selected button again clears the selection
                if (clickedButton == selectedButton) {
                    // select(null) queues a clearCheck, as long as no option was added with a null
                    // value.
                    select(null);
                    selectedButton = null;
                    if (selectionListener != null) {
                        selectionListener.onChanged(RadioGroupView.this);
                    }
                } else {
                    selectedButton = clickedButton;
                    if (selectionListener != null) {
                        selectionListener.onChanged(RadioGroupView.this);
                    }
                }
            }
        });
    }
    
    /**
     * Values are compared with ==, so only the very object given to addOption matches. An equal
     * but distinct object falls through to clearCheck.
     */
    @Override
    public void select(Object value) {
        final Object objectValue = value;
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                for (RadioEntry entry : entries) {
                    if (entry.value == objectValue) {
                        group.check(entry.id);
                        return;
                    }
                }   
                group.clearCheck();
            }
        });
    }

    /**
     * Reads the group on the calling thread. With nothing checked the group reports -1, which
     * matches no entry, so null is returned.
     */
    @Override
    public Object provide() {
        Integer id = group.getCheckedRadioButtonId();
        for (RadioEntry entry : entries) {
            if (entry.id == id) return entry.value;
        }
        return null;
    }

    @Override
    public Object getState() { return getGroup(); }
    
    public View getGroup() { return group; }

    @Override
    public void setEnabled(final Boolean visible) {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                group.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        this.group.postInvalidate();
    }

    @Override
    public void setSelected(final Boolean enabled) {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                group.setEnabled(enabled);
            }
        });
    }

    @Override
    public void requestFocus() {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                group.requestFocus();
            }
        });        
    }

    @Override
    public void addChangeListener(ChangeListener listener) { this.selectionListener = listener; }

}
