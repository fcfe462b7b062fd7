/*
 * An ImageView that draws in one of two modes. Images given through the standard setters are drawn
 * by ImageView itself. A bitmap given to setRoundBitmap is instead rendered once at view size,
 * clipped to a rounded rectangle inset by padding, and drawn with an optional white outline and
 * centred "确定发送？" text while choice is set. Rendered bitmaps sit in an LruCache keyed by cacheKey,
 * which exists only while the view is attached; size changes and detaching empty it. setCacheKey
 * must come before setRoundBitmap, because the lookup uses the key current at that call. The
 * view's height is always forced to three quarters of its width.
 */
package com.android.miracle.widget.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VideoChoiceImageView extends ImageView {
    private static final String CONFIRM_SEND = "确定发送？";

    /**
     * Source bitmap from setRoundBitmap; roundBitmap is its view-sized rounded rendering, rebuilt
     * in onDraw whenever it is null or recycled.
     */
    private Bitmap bitmap;
    private Bitmap roundBitmap;

    /**
     * padding and radius setters neither invalidate nor update rectF, so a new padding only takes
     * effect at the next onSizeChanged.
     */
    private int padding;
    private int radius;
    private int width;
    private int height;

    private boolean choice;
    /**
     * True after setImageBitmap, setImageDrawable or setImageResource (ImageView draws), false
     * after setRoundBitmap (rounded rendering is drawn).
     */
    private boolean isOriginal;

    private Paint paint;
    private Paint paint2;

    private RectF rectF;

    /**
     * Key under which the current bitmap's rendering is stored and looked up in roundBitmapCache.
     */
    private String cacheKey = "";
    private LruCache<String, Bitmap> roundBitmapCache;

    public VideoChoiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoChoiceImageView(Context context) {
        this(context, null);
    }

    public VideoChoiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setBackgroundColor(Color.BLACK);

        // 用来画圆角图片
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 只保留与圆角区域重叠的源图部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Shared by the rounded mask, the outline and the text, so its colour and style are set
        // again before each use.
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStrokeWidth(6);
        paint2.setTextSize(40);
        paint2.setFakeBoldText(true);

        rectF = new RectF();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Division happens before multiplying, so w = 1000 gives 750 and w = 1001 also gives
        // 1001/4 = 250, times 3 = 750.
        int h = w / 4 * 3;// 高为宽的3/4
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Cached renderings were made at the old size, so they are evicted and roundBitmap
        // dropped; the next onDraw renders at the new size.
        clearCache();
        roundBitmap = null;

        width = w;
        height = h;

        // Rounded area is inset by padding on all sides, using the padding value set at this
        // moment.
        rectF.left = padding;
        rectF.top = padding;
        rectF.right = w - padding;
        rectF.bottom = h - padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isOriginal) {
            super.onDraw(canvas);
        } else {
            // Lazy rendering; drawRoundBitmap returns null for a null or recycled source, in which
            // case only the black background shows.
            if (roundBitmap == null || roundBitmap.isRecycled()) {
                roundBitmap = drawRoundBitmap(bitmap);
            }

            if (roundBitmap != null && !roundBitmap.isRecycled()) {
                canvas.drawBitmap(roundBitmap, 0, 0, null);
                if (choice) {
                    paint2.setColor(Color.WHITE);
                    paint2.setStyle(Paint.Style.STROKE);
                    // Outline is a 6-pixel stroke over the same rounded rectangle as the mask.
                    canvas.drawRoundRect(rectF, radius, radius, paint2);
                    paint2.setStyle(Paint.Style.FILL);
                    float[] textWH = measureText(paint2, CONFIRM_SEND);
                    // x = width/2 - textWidth/2 + padding, e.g. width 400, text 200 wide, padding
                    // 10 gives 200 - 100 + 10 = 110; the baseline sits one text height above the
                    // bottom.
                    canvas.drawText(CONFIRM_SEND, width / 2 - textWH[0] / 2 + padding, height - textWH[1], paint2);
                }
            }
        }
    }

    public void setRoundBitmap(Bitmap bm) {
        isOriginal = false;

        bitmap = bm;

        // The cache is null while detached, so the rendering is then rebuilt in onDraw.
        if (bitmap != null && roundBitmapCache != null) {
            roundBitmap = roundBitmapCache.get(cacheKey);
        } else {
            roundBitmap = null;
        }

        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        isOriginal = true;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        isOriginal = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        isOriginal = true;
        super.setImageResource(resId);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setChoice(boolean choice) {
        // Only redraws when the value actually changes.
        if (this.choice != choice) {
            this.choice = choice;
            invalidate();
        }
    }

    public boolean getChoice() {
        return choice;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 根据原图和控件尺寸绘制圆角Bitmap
     */
    private Bitmap drawRoundBitmap(Bitmap bitmap) {
        Bitmap roundBitmap = null;

        if (bitmap != null && !bitmap.isRecycled()) {
            // 创建一个和控件一样大小的Bitmap
            roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 在roundBitmap上创建Canvas
            Canvas canvas = new Canvas(roundBitmap);
            // 先画出圆角区域
            paint2.setColor(Color.GREEN);
            paint2.setStyle(Paint.Style.FILL);
            // The mask must come first: the bitmap paint uses SRC_IN, which keeps source pixels
            // only where the canvas already has alpha, so on the transparent canvas alone the
            // bitmap would not appear.
            canvas.drawRoundRect(rectF, radius, radius, paint2);
            // 用来绘制源位图在画布上
            canvas.drawBitmap(bitmap, null, rectF, paint);

            // Stores the rendering under the current cacheKey so a later setRoundBitmap with the
            // same key skips re-rendering.
            roundBitmapCache.put(cacheKey, roundBitmap);
        }

        return roundBitmap;
    }

    /**
     * 文本的宽高
     */
    private static float[] measureText(Paint paint, String text) {
        float w = Math.abs(paint.measureText(text));
        // ascent is negative, so with ascent -37 and descent 10 this gives |-27| = 27.
        float h = Math.abs(paint.ascent() + paint.descent());
        float[] rect = new float[2];
        rect[0] = w;
        rect[1] = h;
        return rect;
    }

    public void clearCache() {
        if (roundBitmapCache != null) {
            roundBitmapCache.evictAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (roundBitmapCache == null) {
            // Capacity is 1% of the maximum heap in bytes; with 256 MB that is about 2,684,354
            // bytes, and a 400x300 ARGB_8888 rendering counts 480,000, so about five fit.
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            int cacheSize = maxMemory / 100;

            roundBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Bytes per entry, in the same unit as cacheSize.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearCache();

        // Dropped on detach; onAttachedToWindow creates a fresh cache on re-attach.
        roundBitmapCache = null;

        super.onDetachedFromWindow();
    }

}
