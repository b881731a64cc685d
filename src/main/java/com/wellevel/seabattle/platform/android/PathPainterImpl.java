package com.wellevel.seabattle.platform.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.wellevel.chat.render.Point;
import com.wellevel.seabattle.client.android.gui.platform.CanvasRenderer;
import com.wellevel.seabattle.client.platform.android.bridge.BitmapDefaults;
import com.wellevel.seabattle.client.platform.android.util.BitmapUtils;

/**
 * An off-screen image to paint on: a transparent Bitmap of the given size, drawn in pixels.
 * Like a loaded image, X and Y are its width and height.
 */
public class PathPainterImpl extends CanvasRenderer {

	private final Bitmap bitmap;

	public PathPainterImpl(PlatformBridge host, Integer width, Integer height) {
		super();
		// A bitmap needs sizes of at least 1, so width 0 gives a 1-pixel bitmap. getX and getY
		// report the bitmap's size, not the size asked.
		bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), BitmapDefaults.CONFIG);
		// Bound without draw, so the scale stays 1 and logical units are bitmap pixels.
		bind(host, new Canvas(bitmap), width, height);
	}

	@Override
	public Object getValue() {
		return bitmap;
	}

	@Override
	public Integer getX() {
		return bitmap.getWidth();
	}

	@Override
	public Integer getY() {
		return bitmap.getHeight();
	}

	@Override
	public byte[] getBytes() {
		return new BitmapUtils().toPngBytes(this);
	}

	@Override
	public Point withX(Double value) {
		return new BitmapUtils().wrapScaled(this, value.intValue());
	}

	@Override
	public Point withY(Double degrees) {
		return new BitmapUtils().rotate(this, degrees);
	}
}
