/*
 * Shows the bounded value of its base class as a horizontal, determinate progress bar. The maximum
 * and starting value are copied from the base class when the bar is built, and each later change
 * arrives through applyValue.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.BoundedValue;

public class ProgressView extends BoundedValue {

	private ProgressBar progressBar;
	private PlatformBridge presenter;

	public ProgressView(PlatformBridge presenter, Context context, int maxValue) {
		// super(maxValue) runs first, so getMaximum and getValue below already hold the bounds.
		super(maxValue);
		presenter.tick();
		this.presenter = presenter;
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBar.setIndeterminate(false);
		progressBar.setMax(getMaximum());
		progressBar.setProgress(getValue());
	}

	@Override
	protected void applyValue(int newValue) {
		// Progress is read back from getValue() instead of the argument; with a maximum of 10 and
		// a value of 4, the bar is 40 percent full.
		progressBar.setProgress(getValue());
	}

	@Override
	public Object getState() {
		return progressBar;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		presenter.runLater(new Runnable() {
			public void run() {
				progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void refresh() {
		progressBar.postInvalidate();
	}

	@Override
	public void setSelected(final Boolean enabled) {
		presenter.runLater(new Runnable() {
			public void run() {
				progressBar.setEnabled(enabled);
			}
		});
	}

	@Override
	public void requestFocus() {
		presenter.runLater(new Runnable() {
			public void run() {
				progressBar.requestFocus();
			}
		});
	}

}
