/*
 * Lets the user choose a picture, shown on the left, with a column of four image buttons on the
 * right for browse, camera, rotate and clear. Clicks are routed by each button's string tag.
 * Browse and camera hand this toolbar to the client as the ImageCallback, and the chosen bitmap
 * comes back through onImageSelected. Every new picture, whether picked, captured, rotated,
 * cleared or set from outside, goes through applyImage, which scales it to maxSize, shows it and
 * notifies the callback. getItem and getImage return the current picture wrapped in a BitmapImage,
 * or null when none is set.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellevel.seabattle.platform.android.BitmapImage;
import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.seabattle.client.platform.android.util.BitmapUtils;
import com.wellevel.seabattle.main.android.MainClientAndroid;
import com.wellevel.ui.base.Holder;
import com.wellevel.chat.render.Point;

public class PictureToolbar extends Holder implements View.OnClickListener, MainClientAndroid.ImageCallback {

	/**
	 * Current picture after scaling; null when nothing is chosen.
	 */
	private Bitmap image;
	private RelativeLayout root;
	private ImageView imageView;
	private PlatformBridge presenter;
	private MainClientAndroid client;
	/**
	 * Size limit passed to BitmapUtils.scaleBitmap for every picture.
	 */
	private Integer maxSize;
	private ImageButton clearButton;
	/**
	 * Fixed height in pixels of the picture area; FIT_CENTER scales the bitmap to fit inside it
	 * while keeping its aspect ratio.
	 */
	private final static Integer imageHeight = 200;

	@Override
	public Point getItem() {
		return getImage();
	}

	public PictureToolbar(PlatformBridge presenter, MainClientAndroid client, Context context, Integer maxSize) {
		presenter.tick();
		this.presenter = presenter;
		this.client = client;
		this.maxSize = maxSize;
		image = null;
		root = new RelativeLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		imageView = new ImageView(context);

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, imageHeight);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageView.setLayoutParams(relativeParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(imageView);

		// The buttons stack vertically and are pinned to the top right corner.
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		root.addView(buttonLayout);

		ImageButton browseButton = new ImageButton(context);
		// onClick dispatches on these tag strings, so each tag must match its comparison there
		// exactly.
		browseButton.setTag("BTN_BROWSE");
		// presenter.loadImage is expected to return a Point whose value is a Bitmap; any other type
		// fails this cast when the toolbar is built.
		browseButton.setImageBitmap((Bitmap) presenter.loadImage("browse").getValue());
		browseButton.setOnClickListener(this);
		browseButton.setSoundEffectsEnabled(false);
		buttonLayout.addView(browseButton);

		ImageButton cameraButton = new ImageButton(context);
		cameraButton.setTag("BTN_CAMERA");
		cameraButton.setImageBitmap((Bitmap) presenter.loadImage("camera").getValue());
		cameraButton.setOnClickListener(this);
		cameraButton.setSoundEffectsEnabled(false);
		buttonLayout.addView(cameraButton);

		ImageButton rotateButton = new ImageButton(context);
		rotateButton.setTag("BTN_ROTATE");
		rotateButton.setImageBitmap((Bitmap) presenter.loadImage("rotate").getValue());
		rotateButton.setOnClickListener(this);
		rotateButton.setSoundEffectsEnabled(false);
		buttonLayout.addView(rotateButton);

		// Kept as a field so setActive can show or hide it later.
		clearButton = new ImageButton(context);
		clearButton.setTag("BTN_CLEAR");
		clearButton.setImageBitmap((Bitmap) presenter.loadImage("clear").getValue());
		clearButton.setOnClickListener(this);
		clearButton.setSoundEffectsEnabled(false);
		buttonLayout.addView(clearButton);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag().equals("BTN_BROWSE")) {
			onBrowse();
		} else if (v.getTag().equals("BTN_CAMERA")) {
			onCamera();
		} else if (v.getTag().equals("BTN_ROTATE")) {
			onRotate();
		} else if (v.getTag().equals("BTN_CLEAR")) {
			onClear();
		}
	}

	private void applyImage(Bitmap bitmap) {
		// The stored picture is whatever scaleBitmap returns, so a rotation starts from that
		// result rather than from the bitmap first chosen.
		image = new BitmapUtils().scaleBitmap(bitmap, maxSize);
		imageView.setImageBitmap(image);
		// When the inherited callback is set, it is told of every change, including a cleared
		// picture.
		if (callback != null) {
			callback.onUpdate(this);
		}
	}

	private void onBrowse() {
		client.pickPhoto(this);
	}

	private void onCamera() {
		client.capturePhoto(this);
	}

	private void onRotate() {
		// Rotation runs at once, not through presenter.runLater, and replaces the picture with the
		// rotated result.
		applyImage(new BitmapUtils().rotate90(image));
	}

	private void onClear() {
		presenter.runLater(new Runnable() {
			public void run() {
				// Clearing also goes through applyImage, so the callback hears about a removed
				// picture too.
				applyImage((Bitmap) null);
			}
		});
	}

	@Override
	public void onImageSelected(Bitmap tmpImage) {
		applyImage(tmpImage);
	}

	public BitmapImage getImage() {
		return image == null ? null : new BitmapImage(image);
	}

	@Override
	public void setItem(final Point item) {
		presenter.runLater(new Runnable() {
			public void run() {
				if (item != null) {
					// An item's value must be a Bitmap; a null item clears the picture the same
					// way onClear does.
					applyImage((Bitmap) item.getValue());
				} else {
					applyImage((Bitmap) null);
				}
			}
		});
	}

	@Override
	public Object getState() {
		return root;
	}

	@Override
	public void setEnabled(final Boolean visible) {
		presenter.runLater(new Runnable() {
			public void run() {
				root.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void refresh() {
		root.postInvalidate();
	}

	@Override
	public void setSelected(final Boolean enabled) {
		presenter.runLater(new Runnable() {
			public void run() {
				root.setEnabled(enabled);
			}
		});
	}

	@Override
	public void requestFocus() {
		presenter.runLater(new Runnable() {
			public void run() {
				root.requestFocus();
			}
		});
	}

	@Override
	public void setActive(boolean active) {
		// INVISIBLE keeps the clear button's slot in the column, so the other buttons do not shift
		// when it is hidden.
		clearButton.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
	}

}
