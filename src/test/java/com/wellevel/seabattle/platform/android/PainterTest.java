/*
 * Paints with the app's painters into real Android bitmaps and checks single pixels. Each test
 * first makes a PlatformBridge with colours() and, where a widget needs it, sets the bridge's
 * engine by reflection. It then draws through PathPainterImpl, CanvasRenderer or a CanvasWidget
 * and reads ARGB values back, where 0 means a pixel nothing was drawn on.
 */
package com.wellevel.seabattle.platform.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.seabattle.client.android.gui.platform.CanvasRenderer;
import com.wellevel.seabattle.client.platform.android.util.LooperGuard;
import com.wellevel.seabattle.ui.CanvasWidget;
import com.wellevel.ui.base.ImageFit;

/**
 * The drawing behind PathPainter, read back pixel by pixel. Native graphics run in a sandbox of
 * their own, without the app: the painters take from the bridge only its colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterTest {

	/**
	 * Allocates a PlatformBridge through Unsafe.allocateInstance, so no constructor runs and every
	 * field keeps its default of null, 0 or false; only bridge methods that do without
	 * constructor-set state can be used on it.
	 */
	private static PlatformBridge colours() throws Exception {
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object instance = unsafe.get(null);
		return (PlatformBridge) instance.getClass().getMethod("allocateInstance", Class.class).invoke(instance, PlatformBridge.class);
	}

	@Test
	public void thePaintersFillRectanglesByTwoCornersAndCircles() throws Exception {
		PlatformBridge bridge = colours();
		PathPainter painter = new PathPainterImpl(bridge, 20, 20);
		painter.setAntialias(false);
		painter.setPaint(Color.RED);
		// The corners (15, 15) and (5, 5) are given largest first, yet (10, 10) between them turns
		// red and (17, 17) outside them stays 0, so the two points are taken as corners in either
		// order.
		painter.fillRect(15, 15, 5, 5);
		painter.setPaint(Color.BLUE);
		// The asserts read this call as a disc of radius 2 about (3, 3): (3, 3) is blue and (3,
		// 7), four pixels down, is left at 0.
		painter.lineTo(3, 3, 2);
		Bitmap image = (Bitmap) painter.getValue();
		assertEquals(0xFFFF0000, image.getPixel(10, 10));
		assertEquals(0, image.getPixel(17, 17));
		assertEquals(0xFF0000FF, image.getPixel(3, 3));
		assertEquals(0, image.getPixel(3, 7));

		Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		CanvasRenderer renderer = new CanvasRenderer();
		// A 20 by 20 drawing area on a 40 by 40 canvas gives a scale of 2, so the rectangle
		// between (10, 10) and (0, 0) covers pixels 0 to 20: (15, 15) is green and (25, 25) is
		// not.
		renderer.draw(bridge, new Canvas(frame), 20.0, 20.0, 0, 0, 40, 40);
		renderer.setAntialias(false);
		renderer.setPaint(Color.GREEN);
		renderer.fillRect(10, 10, 0, 0);
		assertEquals(0xFF00FF00, frame.getPixel(15, 15));
		assertEquals(0, frame.getPixel(25, 25));
	}

	@Test
	public void aBoardImageBuiltAtTheScreensScaleCoversItsCell() throws Exception {
		final PlatformBridge bridge = colours();
		Field engine = PlatformBridge.class.getDeclaredField("engine");
		engine.setAccessible(true);
		// The widget works through the bridge's engine field, which colours() leaves null.
		engine.set(bridge, new LooperGuard());
		final PathPainter[] tile = new PathPainter[1];
		// as the boards do: a 50-unit cell image built at the scale the widget reports, drawn at cell (1, 1)
		CanvasWidget widget = new CanvasWidget(bridge, RuntimeEnvironment.getApplication(), ImageFit.FitMode.FIT, new ImageFit.FitListener() {
			public void onPosition(double scaleX, double scaleY) {
				// With the view laid out at 360 by 300 for a 500 by 500 area, the listener gets
				// scales of 0.72 and 0.6, so the tile is (int) 36.0 by (int) 30.0 pixels.
				tile[0] = bridge.createPainter((int) (50 * scaleX), (int) (50 * scaleY));
				tile[0].setPaint(Color.RED);
				tile[0].fillRect(0, 0, tile[0].getX(), tile[0].getY());
			}

			public void onPaint(PathPainter painter) {
				painter.drawImage(tile[0], 50, 50);
			}
		}, 500.0, 500.0);
		View view = (View) widget.getState();
		// The layout size sets the scales passed to onPosition, so the view must be laid out
		// before it is drawn.
		view.layout(0, 0, 360, 300);
		Bitmap frame = Bitmap.createBitmap(360, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		// cell (1, 1) spans 36 to 72 px across and 30 to 60 px down
		assertEquals(0xFFFF0000, frame.getPixel(68, 57));
		assertEquals(0, frame.getPixel(74, 62));
	}
}
