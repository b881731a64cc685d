/*
 * Wraps an Android Bitmap as a RenderStyle. getValue returns the bitmap itself, and getX and getY
 * return its width and height. Byte encoding, withX and withY are handed to BitmapUtils.
 */
package com.wellevel.seabattle.platform.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.seabattle.client.platform.android.util.BitmapUtils;

import java.io.ByteArrayInputStream;

public class BitmapImage extends RenderStyle {
  private Bitmap bitmap;

  @Override
  public Object getValue() {
      return getBitmap();
  }

  public BitmapImage(Bitmap bitmap) {
      super();
      this.bitmap = bitmap;
  }

  public BitmapImage(PlatformBridge scene, byte[] buff) throws Exception {
      // BitmapFactory returns null for data it cannot decode, so bad bytes surface as a plain
      // Exception rather than a null bitmap.
      this.bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(buff));
      if (this.bitmap == null)
          throw new Exception();
  }

  public Bitmap getBitmap() {
      return this.bitmap;
  }

  @Override
  public Integer getX() {
      return this.getBitmap().getWidth();
  }

  @Override
  public Integer getY() {
      return this.getBitmap().getHeight();
  }

  @Override
  public byte[] getBytes() {
      return new BitmapUtils().toPngBytes(this);
  }

  @Override
  public Point withX(Double value) {
      // The Double is truncated by intValue, so 2.9 passes 2 to wrapScaled.
      return new BitmapUtils().wrapScaled(this, value.intValue());
  }

  @Override
  public Point withY(Double degrees) {
      // The value is passed unchanged to BitmapUtils.rotate as a rotation angle.
      return new BitmapUtils().rotate(this, degrees);
  }
}
