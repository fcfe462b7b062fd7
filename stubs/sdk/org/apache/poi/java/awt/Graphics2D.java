// Stand-in for the Android POI port's java.awt.Graphics2D: draws slide content (fills, text boxes, pictures) on an android.graphics.Canvas; coordinates are in points, one point to one pixel.
package org.apache.poi.java.awt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class Graphics2D {

    private final Canvas canvas;

    public Graphics2D(Canvas canvas) {
        this.canvas = canvas;
    }

    /** Fills the whole canvas. */
    public void clear(int argb) {
        canvas.drawColor(argb);
    }

    public void fill(float x, float y, float w, float h, int argb) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(argb);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** Draws text wrapped to the box width, from the box's top left. */
    public void drawText(String text, float x, float y, float w, float h, float sizePt, int argb, boolean bold) {
        if (text == null || text.length() == 0 || w <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(argb);
        paint.setTextSize(sizePt > 0 ? sizePt : 18f);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        StaticLayout layout = new StaticLayout(text, paint, Math.max(1, (int) w), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        canvas.save();
        canvas.clipRect(x, y, x + w, y + Math.max(h, layout.getHeight()));
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Draws an encoded picture (PNG, JPEG, ...) scaled into the box; undecodable data is skipped. */
    public void drawImage(byte[] data, float x, float y, float w, float h) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();
    }
}
