package com.wellevel.seabattle.client.android.gui.platform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.seabattle.platform.android.PlatformBridge;

/**
 * Draws the PathPainter primitives on an Android Canvas, in the logical units of the painter:
 * draw binds the canvas of one frame and scales the logical width and height to the pixels
 * given. Rectangles and scaled images take two corners; lineTo, quadraticTo, arcTo and
 * cubicBezierTo draw a filled circle, a circle outline, a filled triangle and a triangle outline;
 * drawLine clips to a box until endPath, and clipRect fills a box with the current opacity.
 */
public class CanvasRenderer extends PathPainter {

	private PlatformBridge host;
	private Canvas canvas;
	private double width;
	private double height;
	private double scaleX = 1;
	private double scaleY = 1;
	/**
	 * clipSaves counts the canvas.save calls of drawLine still open. endPath restores exactly that
	 * many, and draw resets it to 0 for a new frame.
	 */
	private int clipSaves = 0;

	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint image = new Paint();
	/**
	 * RGB of the last setPaint. applyColor replaces its alpha byte with alpha.
	 */
	private int color = 0xFF000000;
	private int alpha = 255;

	public CanvasRenderer() {
		fill.setStyle(Paint.Style.FILL);
		stroke.setStyle(Paint.Style.STROKE);
		fill.setTextAlign(Paint.Align.CENTER);
		// The paints start antialiased and opaque black, so drawing before any setPaint or
		// setColor shows black.
		setAntialias(true);
		applyColor();
	}

	/**
	 * Binds the canvas of one frame: logical width w and height h are drawn at the offset, in a
	 * box of scaledW by scaledH pixels.
	 */
	public void draw(PlatformBridge host, Canvas canvas, Double w, Double h, double offX, double offY, double scaledW, double scaledH) {
		this.host = host;
		this.canvas = canvas;
		this.width = w;
		this.height = h;
		this.clipSaves = 0;
		// Maps logical units to pixels: a logical width of 400 in an 800-pixel box gives scaleX 2.
		// A zero w or h gives an infinite or NaN scale.
		this.scaleX = scaledW / w;
		this.scaleY = scaledH / h;
		// Translate comes before scale, so the offset stays in pixels and is not multiplied by the
		// scale.
		canvas.translate((float) offX, (float) offY);
		canvas.scale((float) scaleX, (float) scaleY);
	}

	/**
	 * Binds the canvas without touching scale or clipSaves. A renderer bound only here keeps scale
	 * 1, so its logical units are pixels.
	 */
	protected void bind(PlatformBridge host, Canvas canvas, double w, double h) {
		this.host = host;
		this.canvas = canvas;
		this.width = w;
		this.height = h;
	}

	private void applyColor() {
		// The opacity replaces the colour's own alpha byte: 0xFF3366CC with alpha 128 gives
		// 0x803366CC. Bitmaps take the same opacity through image.
		int argb = (color & 0x00FFFFFF) | (alpha << 24);
		fill.setColor(argb);
		stroke.setColor(argb);
		image.setAlpha(alpha);
	}

	private static RectF corners(double x1, double y1, double x2, double y2) {
		// Orders the corners, so either pair of opposite corners gives the same rectangle: (10,
		// 20, 0, 5) gives left 0, top 5, right 10, bottom 20.
		return new RectF((float) Math.min(x1, x2), (float) Math.min(y1, y2), (float) Math.max(x1, x2), (float) Math.max(y1, y2));
	}

	private static Path triangle(double x1, double y1, double x2, double y2, double x3, double y3) {
		Path path = new Path();
		path.moveTo((float) x1, (float) y1);
		path.lineTo((float) x2, (float) y2);
		path.lineTo((float) x3, (float) y3);
		path.close();
		return path;
	}

	@Override
	public void setLineWidth(double w) {
		stroke.setStrokeWidth((float) w);
	}

	/** A circle outline around (x, y) of radius r. */
	@Override
	public void quadraticTo(double x, double y, double r) {
		canvas.drawCircle((float) x, (float) y, (float) r, stroke);
	}

	/** A line from (x1, y1) to (x2, y2). */
	@Override
	public void curveTo(double x1, double y1, double x2, double y2) {
		canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, stroke);
	}

	/** A triangle outline. */
	@Override
	public void cubicBezierTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		canvas.drawPath(triangle(x1, y1, x2, y2, x3, y3), stroke);
	}

	/** Text of the given height, centred on x, its base line on y. */
	@Override
	public void drawText(double x, double y, double size, String text) {
		fill.setTextSize((float) size);
		canvas.drawText(text, (float) x, (float) y, fill);
	}

	/** The opacity, 0 (clear) to 255 (opaque). */
	@Override
	public void setColor(int clr) {
		// Values outside 0 to 255 are clamped: 300 becomes 255, -5 becomes 0.
		alpha = Math.max(0, Math.min(255, clr));
		applyColor();
	}

	@Override
	public void setPaint(Color clr) {
		// With no host bound yet, the colour falls back to opaque black.
		color = host != null ? host.translateColor(clr) : 0xFF000000;
		applyColor();
	}

	/** The image at its pixel size: the games build their images at the scale of the screen. */
	@Override
	public void drawImage(Point image, double x, double y) {
		Bitmap bitmap = (Bitmap) image.getValue();
		// Divides by the scale so the bitmap keeps its own pixel size on screen: 64 pixels wide at
		// scaleX 2 spans 32 logical units.
		drawImageScaled(image, x, y, x + bitmap.getWidth() / scaleX, y + bitmap.getHeight() / scaleY);
	}

	/** The image stretched to the box of corners (x1, y1) and (x2, y2). */
	@Override
	public void drawImageScaled(Point image, double x1, double y1, double x2, double y2) {
		Bitmap bitmap = (Bitmap) image.getValue();
		// The whole bitmap is the source. The destination corners are ordered first, so reversed
		// corners still draw.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), corners(x1, y1, x2, y2), this.image);
	}

	@Override
	public void setAntialias(Boolean aliasSetting) {
		fill.setAntiAlias(aliasSetting);
		stroke.setAntiAlias(aliasSetting);
		image.setFilterBitmap(aliasSetting);
		image.setAntiAlias(aliasSetting);
	}

	/** A filled circle around (x, y) of radius r. */
	@Override
	public void lineTo(double x, double y, double r) {
		canvas.drawCircle((float) x, (float) y, (float) r, fill);
	}

	/** A filled rectangle at (x, y) of width w and height h. */
	@Override
	public void drawRect(double x, double y, double w, double h) {
		canvas.drawRect((float) x, (float) y, (float) (x + w), (float) (y + h), fill);
	}

	/** A filled triangle. */
	@Override
	public void arcTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		canvas.drawPath(triangle(x1, y1, x2, y2, x3, y3), fill);
	}

	/** A filled rectangle of corners (x1, y1) and (x2, y2). */
	@Override
	public void fillRect(double x1, double y1, double x2, double y2) {
		canvas.drawRect(corners(x1, y1, x2, y2), fill);
	}

	/** A rectangle outline of corners (x1, y1) and (x2, y2). */
	@Override
	public void strokeRect(double x1, double y1, double x2, double y2) {
		canvas.drawRect(corners(x1, y1, x2, y2), stroke);
	}

	/** Ends the clipping that drawLine began. */
	@Override
	public void endPath() {
		// Restores every save of drawLine at once, so nested clips all end together. With none
		// open it does nothing.
		while (clipSaves > 0) {
			canvas.restore();
			clipSaves--;
		}
	}

	/** A filled ellipse in the box at (x, y) of width w and height h. */
	@Override
	public void fillEllipse(double x, double y, double w, double h) {
		canvas.drawOval(new RectF((float) x, (float) y, (float) (x + w), (float) (y + h)), fill);
	}

	/** Fills the box of corners (x1, y1) and (x2, y2) with the current colour and opacity. */
	@Override
	public void clipRect(double x1, double y1, double x2, double y2) {
		canvas.drawRect(corners(x1, y1, x2, y2), fill);
	}

	/** Clips what follows to the box of corners (x1, y1) and (x2, y2), until endPath. */
	@Override
	public void drawLine(double x1, double y1, double x2, double y2) {
		// Each call saves and clips inside the clip before it, so successive boxes intersect until
		// endPath.
		canvas.save();
		clipSaves++;
		canvas.clipRect(corners(x1, y1, x2, y2));
	}

	@Override
	public Point withX(Double x) {
		// withX, withY, getValue and getBytes give null here. PathPainterImpl overrides them with
		// its bitmap.
		return null;
	}

	@Override
	public Integer getX() {
		// The logical width, truncated: 399.7 gives 399.
		return (int) width;
	}

	@Override
	public Point withY(Double y) {
		return null;
	}

	@Override
	public Integer getY() {
		return (int) height;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public byte[] getBytes() {
		return null;
	}
}
