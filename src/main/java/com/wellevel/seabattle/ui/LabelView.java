/*
 * Shows a label's text in a TextView and applies colour, size, font style and blinking from the
 * base label class. Text changes go through applyText, which either empties the view or rebuilds
 * the styled text in applyWeight. applyWeight reads getText() when its runnable runs, so it shows
 * the latest text. Visible labels are rendered through the presenter's markup renderer, and hidden
 * ones as a plain styled span.
 */
package com.wellevel.seabattle.ui;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.TextSize;

public class LabelView extends BlinkingLabel {

	private TextView textView;
	private PlatformBridge presenter;

	@Override
	public Object getState() {
		return getView();
	}

	public LabelView(PlatformBridge presenter, Activity activity, Context context) {
		presenter.tick();
		this.presenter = presenter;
		textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The label starts at TextSize.NORMAL.
		setAlignment(TextSize.NORMAL);
		textView.setSoundEffectsEnabled(false);
	}

	public View getView() {
		return textView;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		presenter.runLater(new Runnable() {
			public void run() {
				textView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void applyText(final String text) {
		// Null, empty and whitespace-only text all blank the view; for example, "   " shows
		// nothing.
		if (text == null || text.trim().length() == 0) {
			presenter.runLater(new Runnable() {
				public void run() {
					textView.setText("");
				}
			});

			return;
		}

		// the text is rendered together with the current font style
		applyWeight(getWeight());
	}

	@Override
	protected void applyListener(final Color color) {
		presenter.runLater(new Runnable() {
			public void run() {
				// The presenter translates the colour value into an Android colour.
				textView.setTextColor(presenter.translateColor(color));
			}
		});
	}

	@Override
	protected void applyAlignment(final TextSize textSize) {
		presenter.runLater(new Runnable() {
			public void run() {
				textView.setTextSize(presenter.translateFontSize(textSize));
			}
		});
	}

	@Override
	protected void applyWeight(final FontStyle fontStyle) {
		presenter.runLater(new Runnable() {
			public void run() {
				// The text may have been cleared between posting and running, and a null text
				// leaves the view untouched.
				if (getText() == null)
					return;
				SpannableString spannableString = new SpannableString(getText());
				// The style span covers the whole string, from 0 to its length.
				spannableString.setSpan(presenter.translateFontStyle(fontStyle), 0, spannableString.length(), 0);
				// When isVisible() is true, the text goes to renderMarkup instead, which builds
				// the displayed spans from the plain characters.
				if (!isVisible()) {
					textView.setText(spannableString, TextView.BufferType.SPANNABLE);
				} else {
					String withUrlAnchors = spannableString.toString();
					SpannableStringBuilder htmlFormatted = presenter.scheduleNotification().renderMarkup(withUrlAnchors, true);
					textView.setText(htmlFormatted, TextView.BufferType.SPANNABLE);
				}
			}
		});

	}

	@Override
	public void refresh() {
		textView.postInvalidate();
	}

	@Override
	public void setSelected(Boolean enabled) {
		textView.setEnabled(enabled);
	}

	@Override
	public void requestFocus() {
		presenter.runLater(new Runnable() {
			public void run() {
				textView.requestFocus();
			}
		});
	}


	@Override
	public void setListener(final ContextListener listener) {
		// The click handler is installed directly, not through presenter.runLater, and reports
		// this label to listener.onContext.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onContext(LabelView.this);
			}
		});
	}
	
	@Override
	public void renderBlinking(final Boolean shown) {
		presenter.runLater(new Runnable(){
			public void run() {
				// INVISIBLE keeps the label's space in the layout while it blinks off, unlike
				// setEnabled, which uses GONE and collapses it.
				textView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

}
