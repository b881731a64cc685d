/*
 * Provides a multi-line text input: an EditText at least seven lines tall inside a ScrollView that
 * stretches it to fill the viewport. getView and getState return the scroll view, while text,
 * listeners, length limits and focus act on the inner EditText. Every text change, whether typed
 * or set through setText, is reported to listeners added with addListener.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.ui.base.NumberInput.ClickListener;
import com.wellevel.ui.base.NumberInput.ValueListener;

public class TextAreaView extends PlainNumberInput {

	private EditText editText;
	private PlatformBridge presenter;
	private ScrollView scrollView;

	@Override
	public Object getState() {
		return getView();
	}

	public TextAreaView(PlatformBridge presenter, Context context) {
		presenter.tick();
		
		this.presenter = presenter;
		editText = new EditText(context);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
		editText.setLayoutParams(lp);
		// Gravity TOP keeps the text at the top when the field is taller than its content.
		editText.setGravity(Gravity.TOP);
		editText.setMinLines(7);
		editText.setSoundEffectsEnabled(false);
		
		scrollView = new ScrollView(context);
		// fillViewport stretches the EditText to the scroll view's height even when its content is
		// shorter.
		scrollView.setFillViewport(true);
		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
		scrollView.setLayoutParams(lp2);
		scrollView.addView(editText);
	}

	public View getView() {
		return scrollView;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		presenter.runLater(new Runnable() {
			public void run() {
				// Only the EditText is hidden; the scroll view that holds it stays in the layout.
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
				editText.setText(text);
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
	public void addListener(final ClickListener listener) {
		editText.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged fires for each edit, so a listener is called once per keystroke
				// and also after setText.
				listener.onClick(TextAreaView.this);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
	}

	@Override
	public void setValueListener(ValueListener listener) {
		throw new RuntimeException("not implemented");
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
		// The new filter array replaces any earlier filters; with a limit of 5, typing "abcdefg"
		// keeps only "abcde".
		InputFilter[] inputFilters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
		editText.setFilters(inputFilters);
	}

}
