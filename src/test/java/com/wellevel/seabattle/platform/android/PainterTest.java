package com.wellevel.seabattle.platform.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.seabattle.client.android.gui.platform.CanvasRenderer;

/**
 * The drawing behind PathPainter, read back pixel by pixel. Native graphics run in a sandbox of
 * their own, without the app: the painters take from the bridge only its colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterTest {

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
		painter.fillRect(15, 15, 5, 5);
		painter.setPaint(Color.BLUE);
		painter.lineTo(3, 3, 2);
		Bitmap image = (Bitmap) painter.getValue();
		assertEquals(0xFFFF0000, image.getPixel(10, 10));
		assertEquals(0, image.getPixel(17, 17));
		assertEquals(0xFF0000FF, image.getPixel(3, 3));
		assertEquals(0, image.getPixel(3, 7));

		Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		CanvasRenderer renderer = new CanvasRenderer();
		renderer.draw(bridge, new Canvas(frame), 20.0, 20.0, 0, 0, 40, 40);
		renderer.setAntialias(false);
		renderer.setPaint(Color.GREEN);
		renderer.fillRect(10, 10, 0, 0);
		assertEquals(0xFF00FF00, frame.getPixel(15, 15));
		assertEquals(0, frame.getPixel(25, 25));
	}
}
