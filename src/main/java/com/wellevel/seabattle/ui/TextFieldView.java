/*
 * Provides a single-line text input whose input type is password text, with Enter handling and
 * change listeners. suppressListener gates the change listener: setText turns it off while
 * writing, so only user edits reach the ClickListener. setValueListener installs the Enter handler
 * that reports the value, hides the soft keyboard and consumes the key.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.TextNumberInput;
import com.wellevel.ui.base.NumberInput.ClickListener;
import com.wellevel.ui.base.NumberInput.ValueListener;

public class TextFieldView extends TextNumberInput {

	private EditText editText;
	private Context context;
	private PlatformBridge presenter;
	/**
	 * When true, text changes reach listeners added by addListener; setText sets it to false for
	 * the length of its own write.
	 */
	private Boolean suppressListener;

	@Override
	public Object getState() {
		return getView();
	}

	public TextFieldView(PlatformBridge presenter, Context context) {
		presenter.tick();
		this.presenter = presenter;
		this.context = context;
		editText = new EditText(context);
		// The EditText keeps only one editor listener, so the one set next replaces this. After
		// that, Enter is consumed without notifying anyone until setValueListener is called again.
		setValueListener((ValueListener) null);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
			}
		});
		// Combining the text class with the password variation masks the typed characters.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Starts true so that user typing reaches listeners from the first keystroke.
		suppressListener = true;
		try {
			// 6 = IME_ACTION_DONE
			editText.setImeOptions(6);
		} catch (Exception e) {
		}
		editText.setSoundEffectsEnabled(false);
	}

	public View getView() {
		return editText;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		presenter.runLater(new Runnable() {
			public void run() {
				editText.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public String getLabel() {
		return editText.getText().toString();
	}

	@Override
	public void setText(final String text) {
		presenter.runLater(new Runnable() {
			public void run() {
				suppressListener = false;
				// Null text is ignored and leaves the current contents in place.
				if (editText != null && text != null) {
					try {
						editText.setText(text);
					} catch (NullPointerException e) {
					}
				}

				// Restored after the write so that later user edits notify listeners again.
				suppressListener = true;
			}
		});
	}

	@Override
	public void addListener(final ClickListener listener) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (suppressListener) {
					try {
						listener.onClick(TextFieldView.this);
					} catch (NullPointerException e) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	@Override
	public void setValueListener(final ValueListener listener) {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only actions that carry an Enter KeyEvent are handled; an action without a
				// KeyEvent returns false and is left to the system.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (listener != null)
						listener.onChanged(TextFieldView.this);
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The soft keyboard is hidden after the value is reported.
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void refresh() {
		editText.postInvalidate();
	}

	@Override
	public void setSelected(Boolean enabled) {
		editText.setEnabled(enabled);
	}

	@Override
	public void requestFocus() {
		presenter.runLater(new Runnable() {
			public void run() {
				editText.requestFocus();
			}
		});
	}

	@Override
	protected void applyValue(Integer maxLength) {
		// Replaces any earlier filters with a single length limit; with a limit of 8, a ninth
		// typed character is dropped.
		InputFilter[] inputFilters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
		editText.setFilters(inputFilters);
	}

}
