/*
 * Converts, scales and rotates Android bitmaps, most of them carried in a Point whose getValue()
 * holds the Bitmap. Each method returns null when its main argument is null, and none of them
 * keeps state between calls, so the methods can be called in any order.
 */
package com.wellevel.seabattle.client.platform.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.wellevel.chat.render.Point;
import com.wellevel.seabattle.client.platform.android.bridge.BitmapDefaults;
import com.wellevel.seabattle.platform.android.BitmapImage;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public byte[] toPngBytes( Point bitmap )
    {
        if ( bitmap == null ) {
            return null;
        }
        Bitmap b = (Bitmap) bitmap.getValue();
        if ( b == null ) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Returns null when the PNG encoder reports failure, rather than returning a partial byte
        // array.
        if ( !b.compress( Bitmap.CompressFormat.PNG, 100, out ) ) {
            return null;
        }
        return out.toByteArray();
    }

    public Bitmap scaleBitmap( Bitmap unscaled, Integer size )
    {
        if ( unscaled == null ) {
            return null;
        }
        double width = unscaled.getWidth();
        double height = unscaled.getHeight();

        double newWidth;
        double newHeight;
        // The longer side becomes size and the other side keeps the aspect ratio, so 200x100 with
        // size 50 gives 50x25; a square source takes the else branch and gives size x size; size
        // must be non-null.
        if ( width > height )
        {
            newWidth = size;
            newHeight = newWidth * height / width;
        }
        else
        {
            newHeight = size;
            newWidth = newHeight * width / height;
        }
        // Fractional sizes are truncated, so 100x30 scaled to 64 gives 64x19.
        Bitmap bitmap = Bitmap.createBitmap( (int) newWidth, (int) newHeight, BitmapDefaults.CONFIG);
        Canvas canvas = new Canvas( bitmap );
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawBitmap( unscaled,
                new Rect(0, 0, (int) width, (int) height),
                new RectF(0.0F, 0.0F, (float) newWidth, (float) newHeight ),
                paint);
        return bitmap;
    }

    public BitmapImage wrapScaled( Point point, Integer size )
    {
        if ( point == null ) {
            return null;
        }
        Bitmap bitmap = scaleBitmap( (Bitmap) point.getValue(), size );
        // A non-null point whose value is null still yields a BitmapImage, wrapping the null that
        // scaleBitmap returns.
        return new BitmapImage( bitmap );
    }

    public Bitmap rotate90( Bitmap bitmap )
    {
        if ( bitmap == null ) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0F);
        // Rotating by 90 degrees makes the new bitmap's width the old height and its height the
        // old width.
        return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Point rotate( Point unrotated, Double degrees )
    {
        if ( unrotated == null ) {
            return null;
        }
        Bitmap bm = (Bitmap) unrotated.getValue();
        if ( bm == null ) {
            return null;
        }
        // The square canvas takes its side from the point's own X and Y, not from the bitmap's
        // dimensions, so content outside that square after rotation is cut off.
        double side = Math.max( unrotated.getX(), unrotated.getY() );
        Bitmap toRotate = (Bitmap) unrotated.getValue();

        Bitmap rotated = Bitmap.createBitmap( (int) side, (int) side, BitmapDefaults.CONFIG);
        Canvas canvas = new Canvas( rotated );
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        Matrix matrix = new Matrix();
        // Turns about the canvas centre while the bitmap is drawn from the top-left corner;
        // degrees must be non-null.
        matrix.setRotate( degrees.floatValue(), (float) ( side / 2.0D ), (float) ( side / 2.0D ) );
        canvas.drawBitmap(toRotate, matrix, paint);
        return new BitmapImage(rotated);
    }
}
