/*
 * Shows a date as read-only text beside a calendar button, and collects dates through a
 * DatePickerDialog. Typing is blocked by an input filter, and touching the text or pressing the
 * button opens the dialog, starting from the date shown or from today. The chosen date is
 * formatted with AppConstants and written in by setDateText, which lifts the filter just for that
 * write. getDate parses the same text back, so the text field is the only place the value is
 * stored.
 */
package com.wellevel.seabattle.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.DateComponent;
import com.wellevel.seabattle.platform.android.PlatformBridge;

import java.util.Calendar;
import java.util.Date;

public class DatePickerWidget extends DateComponent {

    // ==================
    // Private Attributes
    // ==================

    private PlatformBridge host;

    private LinearLayout container;
    private EditText dateText;
    /**
     * originalFilters are the EditText's defaults, and dateFilters block editing; setDateText
     * swaps between the two.
     */
    private InputFilter[] originalFilters, dateFilters;
    private ImageButton pickButton;

    private Activity activity;
    private DatePickerDialog datePicker;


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

    public DatePickerWidget(PlatformBridge host, Activity activity, Context context) {
        host.tick();
        this.host = host;
        this.activity = activity;

        datePicker = null;

        container = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dateText = new EditText(context);
        dateText.setInputType(android.text.InputType.TYPE_DATETIME_VARIATION_DATE);
        // The default filters are saved before the blocking filter replaces them, so setDateText
        // can restore them briefly.
        originalFilters = dateText.getFilters();

        // Rejects typed input so the text can only be set through the date picker
        dateFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // An insertion (non-empty source) is replaced by "", and a deletion (empty
                    // source) puts back the deleted text, dest.subSequence(dstart, dend). Example:
                    // deleting "c" from "abc" returns "c", so the text stays "abc".
                    return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
                }
            }
        };

        dateText.setFilters(dateFilters);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        dateText.setLayoutParams(textParams);

        dateText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Fires for every touch event (down, move and up); the isShowing check in
                // showDatePicker keeps this from opening more than one dialog. Returning true
                // consumes the event, so the EditText's own touch handling does not run.
                showDatePicker();
                return true;
            }
        });

        dateText.setSoundEffectsEnabled(false);

        container.addView(dateText);

        pickButton = new ImageButton(context);
        // The loaded image's value must be a Bitmap.
        pickButton.setImageBitmap((Bitmap)host.loadImage("pick_date").getValue());

        // Weight 0 keeps the button at its natural width, while the text field's weight of 1 takes
        // the rest of the row.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        pickButton.setLayoutParams(buttonParams);

        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        pickButton.setSoundEffectsEnabled(false);

        container.addView(pickButton);
    }

    private void  showDatePicker() {
        // Opens a new dialog only if none exists or the last one has closed.
        if(datePicker == null || !datePicker.isShowing()) {
            dateText.requestFocus();

            // Empty text starts the dialog at today. If parsing returns null, the calendar keeps
            // the current date.
            Date date = dateText.getText().length() == 0? new Date() : AppConstants.parseDate(dateText.getText().toString());
            Calendar calendar = Calendar.getInstance();
            if(date != null) calendar.setTime(date);

            // Calendar.MONTH is zero-based, like the month argument DatePickerDialog takes, so the
            // value passes through unchanged.
            int year = calendar.get(Calendar.YEAR),
                    month = calendar.get(Calendar.MONTH),
                    day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                    // Only the date fields are set, so the time of day is whatever
                    // Calendar.getInstance returned.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, monthOfYear);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    Date theDate = cal.getTime();
                    setDateText(AppConstants.formatDate(theDate));
                }
            };

            // A new dialog is built on each open, and the reference is kept only for the isShowing
            // check above.
            datePicker = new DatePickerDialog(activity, listener, year, month, day);
            datePicker.show();
        }
    }

    private void setDateText(String text) {
        // The blocking filter would reject this setText too, so the default filters are restored
        // around the write.
        dateText.setFilters(originalFilters);
        dateText.setText(text);
        dateText.setFilters(dateFilters);
    }

    // =========================================
    // Required abstract method implementations
    // =========================================

    @Override
    public Date getDate() {
        String value = dateText.getText().toString();
        return AppConstants.parseDate(value);
    }

    // =================
    // Layout Delegations
    // =================

    public View getView() {
        return container;
    }

    @Override
    public void setEnabled(final Boolean visible) {

        host.runLater(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(visible? View.VISIBLE : View.GONE);
            }
        });
    }

    // ========================
    // Required interface methods
    // ========================

    @Override
    public void refresh() {
        container.postInvalidate();
    }

    @Override
    public void setSelected(final Boolean enabled) {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                // Only the button is disabled; touching the text field still opens the picker.
                pickButton.setEnabled(enabled);
            }
        });
    }

    @Override
    public void requestFocus() {
        host.runLater(new Runnable() {
            @Override
            public void run() {
                container.requestFocus();
            }
        });
    }

}
