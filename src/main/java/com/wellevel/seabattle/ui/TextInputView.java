/*
 * Single-line EditText for CountedInput, sized and styled by ButtonSize. Tapping the field calls
 * increment, which refocuses it and shows the soft keyboard. Pressing Enter calls the
 * ValueListener and then decrement, which hides the keyboard. applyValue caps the length, reset
 * switches to numeric input, and getCount parses the text as an integer.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.NumberInput.ClickListener;
import com.wellevel.ui.base.NumberInput.ValueListener;
import com.wellevel.chat.render.Session.ButtonSize;

public class TextInputView extends CountedInput {
    
    private PlatformBridge uiDispatcher;
    private Context context;
    private EditText editText;
    
    /**
     * Create a new TextInputView object. A boxed editor that allows users to 
     * specify a single line of text.
     * @param uiDispatcher Runs the UI work of this control.
     * @param context The Android context used to create the view.
     * @param buttonSize Describes the relative size of the string input control.  
     */
    public TextInputView(PlatformBridge uiDispatcher, Context context, ButtonSize buttonSize) {
        uiDispatcher.tick();
        this.uiDispatcher = uiDispatcher;
        this.context = context;
        this.editText = new EditText(context);
        this.editText.setSingleLine(true);
        // Installs the Enter handler with no listener, so Enter hides the keyboard even before a
        // ValueListener is set.
        this.setValueListener((ValueListener) null);
        switch(buttonSize) {
        case NORMAL:
            this.editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // If setImeOptions throws, the field keeps its default action and construction goes
            // on.
            try {
                this.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } catch(Exception e) {
            }
            break;
        case SMALL:
            // Small mode: 20-pixel fixed height, grey background, black text and a Send action on
            // the keyboard.
            this.editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 20));
            this.editText.setTextSize(16);
            this.editText.setPadding(2, 1, 2, 1);
            this.editText.setBackgroundColor(0xffe0e0e0);
            this.editText.setTextColor(Color.BLACK);
            try { this.editText.setImeOptions(EditorInfo.IME_ACTION_SEND); } catch(Exception e) {}
            break;
        // Any other size is rejected.
        default: throw new RuntimeException();
        }
        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });
        this.editText.setSoundEffectsEnabled(false);
    }
    
    @Override
    public Object getState() { return getEditText(); }

    public View getEditText() { return editText; }

    @Override
    public void setEnabled(final Boolean visible) {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                editText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Reads the text on the calling thread.
     */
    @Override
    public String getLabel() {
        return this.editText.getText().toString();
    }

    @Override
    public void setText(final String value) { 
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                editText.setText(value);
            }
        });
    }

    @Override
    public void refresh() {
        this.editText.postInvalidate();
    }

    @Override
    public void setSelected(Boolean enabled) {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                editText.setEnabled(enabled);
            }
        });
    }

    /**
     * afterTextChanged fires for each edit, typed or set through setText, and each call adds
     * another watcher.
     */
    @Override
    public void addListener(final ClickListener listener) { 
        this.editText.addTextChangedListener(new TextWatcher() {
           public void onTextChanged(CharSequence s, int start, int before, int count) {}

           public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

           public void afterTextChanged(Editable s) { listener.onClick(TextInputView.this); }
        });
        
    }

    /**
     * Only a real Enter key event is handled; a keyboard action that arrives with a null event
     * returns false and is left to default handling. Each call replaces the previous action
     * listener.
     */
    @Override
    public void setValueListener(final ValueListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (listener != null) listener.onChanged(TextInputView.this);
                    decrement();
                    handled = true;
                } 
                return handled;
            }
        });
    }

    @Override
    public void requestFocus() {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                
            }
        });                
    }

    /**
     * Replaces any existing filters with a single length cap; for example, size 10 stops input at
     * 10 characters.
     */
    @Override
    protected void applyValue(Integer size) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(size);
        editText.setFilters(FilterArray);
    }

    /**
     * Restricts entry to numbers.
     */
    @Override
    public void reset() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Integer.decode accepts signs and radix prefixes, so "0x1F" gives 31 and "010" gives 8; empty
     * or non-numeric text gives null.
     */
    @Override
    public Integer getCount() {
        Integer result = null;
        try {
            result = Integer.decode(getLabel());
        } catch(NumberFormatException nfe) {
            
        }
        return result;
    }

    /**
     * Focus is cleared, then requested again after 100 ms. The keyboard request is posted once
     * more so it runs after that focus change has been handled.
     */
    @Override
    public void increment() {
        editText.clearFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.requestFocus();
                } catch(Exception e) {}
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    }
                });
            }
        }, 100);
    }
    
    /**
     * Queued on the dispatcher. On SDK levels up to 4 focus is left as is, and any failure from
     * clearFocus is swallowed.
     */
    @Override
    public void decrement() {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                    (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                try {
                    if (Build.VERSION.SDK_INT > 4) editText.clearFocus();
                } catch(VerifyError ve) {            
                } catch(Exception e) {
                }
            }
        });        
    }

    /**
     * Moves the cursor to the end of the current text.
     */
    @Override
    public void clearCount() {
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(editText.getText().length());
            }
        });        
    }
}
