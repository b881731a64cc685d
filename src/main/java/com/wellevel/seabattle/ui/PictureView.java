/*
 * Displays a bitmap in an ImageView and replaces it on each report call; a null point or a null
 * value clears the image. Visibility, enabled state and focus are forwarded to the same view.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.Reporter;
import com.wellevel.chat.render.Point;

public class PictureView extends Reporter {

	private ImageView imageView;
	private PlatformBridge presenter;

	@Override
	public Object getState() {
		return getView();
	}

	public PictureView(PlatformBridge presenter, Context context) {
		presenter.tick();
		this.presenter = presenter;
		imageView = new ImageView(context);
	}

	@Override
	public void report(final Point text) {
		presenter.runLater(new Runnable() {
			public void run() {
				// Both a missing point and a point without a value clear the picture instead of
				// reaching the cast below.
				if (text == null || text.getValue() == null) {
					imageView.setImageBitmap(null);
				} else {
					imageView.setImageBitmap((Bitmap) text.getValue());
				}
			}
		});
	}

	public View getView() {
		return imageView;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		presenter.runLater(new Runnable() {
			public void run() {
				imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void refresh() {
		imageView.postInvalidate();
	}

	@Override
	public void setSelected(final Boolean enabled) {
		// Applied directly, unlike visibility and focus, which are handed to presenter.runLater.
		imageView.setEnabled(enabled);
	}

	@Override
	public void requestFocus() {
		presenter.runLater(new Runnable() {
			public void run() {
				imageView.requestFocus();
			}
		});
	}

}
