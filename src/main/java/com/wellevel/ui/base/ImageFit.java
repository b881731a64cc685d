/*
 * Lays out an image inside a width-by-height area, stretched in FIT mode or with its aspect ratio
 * kept in CROP mode, and stores the resulting offset and scaled size in protected fields.
 * notifyClick uses those fields to turn a pixel click into coordinates relative to the image and
 * passes them to the PointerListener set by setImage. For that reason layout must run before
 * clicks are handled. Calling lock disables the margin-stretching step of CROP.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Session.PointerListener;

public abstract class ImageFit extends Component {

	public enum FitMode {
		FIT, 
		CROP
	};
	
	public interface FitListener {
		void onPaint(PathPainter p);
		void onPosition(double scaledWidth, double scaledHeight);
	};

	protected double offsetX;
	protected double offsetY;
	protected double scaledWidth;
	protected double scaledHeight;

	protected PointerListener image;
	private final FitMode mode;
	private Boolean locked;

	/**
	 * Only the mode is stored; the listener, width and height arguments are not kept by this
	 * constructor.
	 */
	public ImageFit(final FitMode mode, FitListener listener, final Double width, final Double height) {
		this.mode = mode;
		this.locked = false;
	}

	protected void layout(final double width, final double height, final double imageWidth, final double imageHeight, final Boolean allowOffset) {
		switch (mode) {
			case FIT:
			offsetX = 0;
			offsetY = 0;
			scaledWidth = width;
			scaledHeight = height;
			break;

			case CROP:
			// scale to the full width first, keeping the aspect ratio
			this.scaledWidth = width;
			this.scaledHeight = (this.scaledWidth * imageHeight) / imageWidth;
			offsetX = 0;
			// Example: a 100x100 area and a 200x100 image give scaledHeight 50 and offsetY 25,
			// which centers the image vertically.
			offsetY = (height - this.scaledHeight) / 2;
			
			// too tall: scale to the full height instead and center horizontally
			if (offsetY < 0) {
				this.scaledHeight = height;
				this.scaledWidth = (this.scaledHeight * imageWidth) / imageHeight;
				offsetY = 0;
				offsetX = (width - this.scaledWidth) / 2;

				// small side margins are dropped by stretching to the full width
				if (allowOffset && !locked) {
					// The margin is measured against the scaled width: a 100x100 area and an
					// 80x100 image give scaledWidth 80 and offsetX 10, a ratio of 0.125, so the
					// image is stretched to 100 with offset 0.
					if (offsetX / scaledWidth < .15) {
						offsetX = 0;
						scaledWidth = width;
					}
				}
			}
			break;

			default:
			break;
		}
	}

	public void setImage(final PointerListener image) {
		this.image = image;
		updateImage(image);
	}

	protected void notifyClick(final PointerListener.PointerEvent event, final double px, final double py) {
		// Example: with offsetX 10 and scaledWidth 80, a click at px 50 gives x = 40 / 80 = 0.5,
		// halfway across the image.
		double x = px - offsetX;
		double y = py - offsetY;
		x = x / scaledWidth;
		y = y / scaledHeight;
		image.onPointer(this, event, x, y);
	}

	public void lock() {
		this.locked = true;
	}
	
	protected abstract void updateImage(PointerListener image);
}
