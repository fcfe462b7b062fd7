/*
 * Drawable that paints a bitmap inside a rounded rectangle by filling the rounded rect with a
 * BitmapShader paint. When the bounds change, the shader matrix stretches the bitmap to fill the
 * bounds exactly and moves it to the bounds' corner; draw then fills the stored rect. A null
 * bitmap draws nothing and reports -1 for its intrinsic size.
 */
package com.android.miracle.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角的图片Drawable
 */
public class RoundImageDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap bitmap;
    private final RectF rect = new RectF();
    /**
     * Corner radius in pixels, used for both the x and y radius.
     */
    private final float radius;

    /**
     * @param resId  图片资源
     * @param radius 圆角（像素）
     */
    public RoundImageDrawable(Context context, int resId, int radius) {
        this(BitmapFactory.decodeResource(context.getResources(), resId), radius);
    }

    public RoundImageDrawable(Bitmap bitmap, int radius) {
        this.bitmap = bitmap;
        this.radius = radius;
        if (bitmap != null) {
            // CLAMP extends the edge pixels beyond the bitmap, though the matrix makes the bitmap
            // cover the bounds exactly.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        super.onBoundsChange(bounds);
        // draw uses this stored rect, so nothing is drawn until bounds have been set.
        rect.set(bounds);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Matrix m = new Matrix();
            // X and y are scaled separately, so a 100x50 bitmap in 200x200 bounds is scaled by 2
            // and 4 and stretched rather than cropped.
            m.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
            // The translation is applied after the scale, so the image lines up when the bounds do
            // not start at 0,0.
            m.postTranslate(bounds.left, bounds.top);
            paint.getShader().setLocalMatrix(m);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the framework there is no intrinsic size.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
