/*
 * Produces avatar bitmaps in two ways: drawing up to the last two characters of a name over a
 * colored circle or a filled rectangle, and merging a list of bitmaps into one image of up to four
 * circular tiles. Static methods delegate to one lazily created shared instance. The merge path
 * first picks the canvas size: the size given, the size of an ImageView, or the largest input.
 * obtainCoordinate then gives one top-left point per tile, and getMegerBitmap scales each input to
 * half the canvas, clips it to a circle whose radius comes from getRadius, and draws it at its
 * point. Zero background colors in the merge path select light grey.
 */
package com.android.miracle.app.util.headimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.android.miracle.app.util.string.StringUtils;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制用户头像(文字绘制到图片）
 */
public class DrawHeadUtils {

    /**
     * ARGB_8888 is used for the circle avatar and the merged canvas; the rectangle avatar uses
     * ARGB_4444 instead.
     */
    public final Bitmap.Config BITMAPCONFIG = Bitmap.Config.ARGB_8888;

    /**
     * 单例模式
     */
    private static volatile DrawHeadUtils instance = null;

    protected DrawHeadUtils() {

    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from both creating
     * one.
     */
    private static DrawHeadUtils getInstance() {
        if (instance == null) {
            synchronized (DrawHeadUtils.class) {
                if (instance == null) {
                    instance = new DrawHeadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 绘制用户头像
     *
     * @param context 上下文
     * @param name    人员名称
     * @return
     */
    public static Bitmap getUserHeadImg(final Context context, final String name) {
        return getInstance().getUserHeadImage(context, name);
    }

    /**
     * 绘制用户头像
     *
     * @param context 上下文
     * @param name    人员名称
     * @param imgView 显示的图片view
     * @return
     */
    public static Bitmap getUserHeadImg(final Context context, final String name, final ImageView imgView) {
        // Unlike the two-argument form, this sizes the avatar to the view and fills a rectangle
        // instead of drawing a 50x50 circle.
        return getInstance().getUserHeadImage(context, name, imgView);
    }

    /**
     * 合并图片
     *
     * @param bitmaps 用于合并的图片列表
     * @return null--当列表中为空时；否则，返回合并后的图片
     */
    public static Bitmap mergerBitmap(final List<Bitmap> bitmaps, final int backColor, final int childBackColor) {
        return getInstance().mergerBitmaps(bitmaps, backColor, childBackColor);
    }

    /**
     * 合并图片
     *
     * @param bitmaps 用于合并的图片列表
     * @param imgView 显示的图片view
     * @return null--当列表中为空时；否则，返回合并后的图片
     */
    public static Bitmap mergerBitmap(final List<Bitmap> bitmaps, final int backColor, final int childBackColor, final ImageView imgView) {
        return getInstance().mergerBitmaps(bitmaps, backColor, childBackColor, imgView);
    }


    /**
     * 合并图片
     *
     * @param bitmaps 用于合并的图片列表
     * @return null--当列表中为空时；否则，返回合并后的图片
     */
    public static Bitmap mergerBitmap(final List<Bitmap> bitmaps) {
        // Passing 0 for both colors makes getMegerBitmap paint the canvas and each tile light
        // grey.
        return getInstance().mergerBitmaps(bitmaps, 0, 0);
    }

    /**
     * (个人用户)绘制个人头像图片
     *
     * @param circleWidth
     * @param circleHeight
     * @return
     */
    private Bitmap drawImg(final int bitmapColor, final int backColor, final int txtColor, String name, int circleWidth, int circleHeight) {

        // Non-positive sizes fall back to 60x60, so Bitmap.createBitmap never receives a zero or
        // negative dimension.
        if (circleHeight <= 0) {
            circleHeight = 60;
        }
        if (circleWidth <= 0) {
            circleWidth = 60;
        }
        // 默认图片颜色为白色
        int tempBitmapColor = (bitmapColor == 0 ? Color.WHITE : bitmapColor);
        if (StringUtils.isBlank(name)) {
            name = " ";
        }
        //文字颜色默认=图片颜色=白色
        int tempTxtColor = (txtColor == 0 ? Color.WHITE : txtColor);
        // 创建图片，冰设置图片大小
        final Bitmap bitmap = Bitmap.createBitmap(circleWidth, circleHeight,
                BITMAPCONFIG);
        // 创建画布
        Canvas canvas = new Canvas(bitmap);
        // 画布背景色
        canvas.drawColor(tempBitmapColor);
        // 绘制圆形背景
        Paint paint = new Paint();
        // The circle is filled with backColor over the white square, and its radius is half the
        // shorter side, so a 50x50 bitmap gets a circle of radius 25 centered at (25, 25).
        paint.setAntiAlias(true);
        // 画笔颜色
        paint.setColor(backColor);
        // 获取圆角半径
        int raduis = Math.min(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // 绘制圆角（cx--圆心的x坐标；cy--圆心的y坐标；radius--圆的半径；paint--Paint对象；）
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, raduis, paint);
        // 文字画笔
        Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画笔的字体大小
        txtPaint.setTextSize(bitmap.getHeight() / 3);
        // 画笔的颜色
        txtPaint.setColor(tempTxtColor);
        // 画笔宽度
        txtPaint.setStrokeWidth(10);
        // 画笔的字体大小
        txtPaint.setTextSize(bitmap.getHeight() / 3);
        // 画笔绘制区域的宽度
        float txtWid = txtPaint.measureText(name);
        // x--绘制起始点x坐标；y--绘制起始点y坐标;paint--Paint对象；
        if (name.length() == 1) {
            // Text size is height / 3 in integer math, and the baseline is the middle plus half
            // that size: height 50 gives size 16 and y = 25 + 8 = 33, while x centers the measured
            // width.
            canvas.drawText(name, (bitmap.getWidth() - txtWid) / 2, bitmap.getHeight() / 2 + bitmap.getHeight() / 3 / 2, txtPaint);
        } else {
            // Dividing the free width by the length centers a two-character name exactly;
            // getUserHeadImage never passes more than two characters, so longer names do not reach
            // here from it.
            canvas.drawText(name, (bitmap.getWidth() - txtWid) / name.length(), bitmap.getHeight() / 2 + bitmap.getHeight() / 3 / 2, txtPaint);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * 绘制个人头像图片--(个人用户)
     *
     * @param circleWidth
     * @param circleHeight
     * @return
     */
    private Bitmap drawRetangleImg(final int bitmapColor, final int backColor, final int txtColor, String name, int circleWidth, int circleHeight) {

        // Uses the same size and text defaults as drawImg, but here the sizes come from an
        // ImageView, which can report 0.
        if (circleHeight <= 0) {
            circleHeight = 60;
        }
        if (circleWidth <= 0) {
            circleWidth = 60;
        }
        if (StringUtils.isBlank(name)) {
            name = " ";
        }
        //文字颜色默认=图片颜色=白色
        int tempTxtColor = (txtColor == 0 ? Color.WHITE : txtColor);
        // 创建图片，冰设置图片大小
        final Bitmap bitmap = Bitmap.createBitmap(circleWidth, circleHeight,
                Bitmap.Config.ARGB_4444);
        // 创建画布
        Canvas canvas = new Canvas(bitmap);
        // 画布背景色
        canvas.drawColor(backColor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 画笔颜色
        paint.setColor(backColor);
        // 文字画笔
        Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画笔的字体大小
        txtPaint.setTextSize(bitmap.getHeight() / 3);
        // 画笔的颜色
        txtPaint.setColor(tempTxtColor);
        // 画笔宽度
        txtPaint.setStrokeWidth(10);
        // 画笔的字体大小
        txtPaint.setTextSize(bitmap.getHeight() / 3);
        // 画笔绘制区域的宽度
        float txtWid = txtPaint.measureText(name);
        // x--绘制起始点x坐标；y--绘制起始点y坐标;paint--Paint对象；
        if (name.length() == 1) {
            // Text is placed as in drawImg, but with no circle it sits on the whole
            // backColor-filled rectangle.
            canvas.drawText(name, (bitmap.getWidth() - txtWid) / 2, bitmap.getHeight() / 2 + bitmap.getHeight() / 3 / 2, txtPaint);
        } else {
            canvas.drawText(name, (bitmap.getWidth() - txtWid) / name.length(), bitmap.getHeight() / 2 + bitmap.getHeight() / 3 / 2, txtPaint);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * 绘制用户头像
     *
     * @param context 上下文
     * @param name    人员名称
     * @return
     */
    public Bitmap getUserHeadImage(final Context context, String name) {
        // name must be non-null. Names of three or more characters keep only the last two, so
        // "Alexander" is drawn as "er"; shorter names are drawn whole.
        String text = name;
        if (text.length() >= 3) {//取人名后面的两个字
            text = text.substring(text.length() - 2, text.length());
        }

        // 头像背景色（按完整人名计算）
        int color = PersonHeadImgUtils.getPersonHeadBackgroudColor(context, name);
        // 绘制用户头像
        return drawImg(0, color, Color.WHITE, text, 50, 50);
    }

    /**
     * 绘制用户头像
     *
     * @param context 上下文
     * @param name    人员名称
     * @param img     显示的图片view
     * @return
     */
    public Bitmap getUserHeadImage(final Context context, String name, final ImageView img) {
        String text = name;
        if (text.length() >= 3) {//取人名后面的两个字
            text = text.substring(text.length() - 2, text.length());
        }
        // The view's width and height size the bitmap; if either is 0 or less, drawRetangleImg
        // falls back to 60.
        ImageViewAware imageViewAware = new ImageViewAware(img);
        // 绘制用户头像
        return drawRetangleImg(0, PersonHeadImgUtils.getPersonHeadBackgroudColor(context, name), Color.WHITE, text,
                imageViewAware.getWidth(), imageViewAware.getHeight());
    }

    /**
     * 合并图片为指定大小
     *
     * @param bitmaps : 用于合并的图片列表
     * @param imgView : 显示的图片View
     * @return null-当列表中为空时；否则，返回合并后的图片
     */
    public Bitmap mergerBitmaps(final List<Bitmap> bitmaps, final int backColor, final int childBackColor, final ImageView imgView) {

        // The size comes from the view. As in the single-avatar path, a zero or negative size
        // falls back to 60x60.
        ImageViewAware imageViewAware = new ImageViewAware(imgView);
        int width = imageViewAware.getWidth();
        int height = imageViewAware.getHeight();
        if (width <= 0) {
            width = 60;
        }
        if (height <= 0) {
            height = 60;
        }

        return mergerBitmaps(bitmaps, backColor, childBackColor, width, height);

    }

    /**
     * 合并图片为指定大小
     *
     * @param bitmaps 用于合并的图片列表
     * @param width   目标宽度
     * @param height  目标高度
     * @return null-当列表中为空时；否则，返回合并后的图片
     */
    public Bitmap mergerBitmaps(final List<Bitmap> bitmaps, final int backColor, final int childBackColor, final int width, final int height) {

        Bitmap megerBitmap = null;

        // A null or empty list returns null without creating a bitmap.
        if (bitmaps != null && bitmaps.size() != 0) {

            // width and height must be positive, because they go straight to Bitmap.createBitmap
            // with no fallback here.
            int[] size = new int[]{width, height};
            //根据图片大小（整数）,计算图片组的坐标
            List<float[]> coordinates = this.obtainCoordinate(bitmaps.size(), size);
            //图片组合并并返回
            megerBitmap = getMegerBitmap(size, coordinates, backColor, childBackColor, bitmaps);
        }
        return megerBitmap;
    }

    /**
     * 图片合并
     *
     * @param bitmaps 用于合并的图片列表
     * @return null-当列表中为空时；否则，返回合并后的图片
     */
    public Bitmap mergerBitmaps(final List<Bitmap> bitmaps, final int backColor, final int childBackColor) {

        Bitmap megerBitmap = null;

        // Canvas size is the largest width and the largest height over the inputs, which need not
        // come from the same bitmap.
        if (bitmaps != null && bitmaps.size() != 0) {

            //列表中最大的图片大小（整数）
            int[] size = getBitmapMaxSize(bitmaps);
            //根据图片大小（整数）,计算图片组的坐标
            List<float[]> coordinates = this.obtainCoordinate(bitmaps.size(), size);
            //图片组合并并返回
            megerBitmap = getMegerBitmap(size, coordinates, backColor, childBackColor, bitmaps);
        }
        return megerBitmap;
    }


    /**
     * 图片组合并
     *
     * @param size        合并后的图片大小（整数）
     * @param coordinates 图片坐标(包括坐标原点)
     * @param bitmaps     待合并的图片
     * @return
     */
    private Bitmap getMegerBitmap(final int[] size, final List<float[]> coordinates, final int backColor, final int childBackColor, final List<Bitmap> bitmaps) {

        //1.参数
        Bitmap bitmap3 = Bitmap.createBitmap(size[0], size[1], BITMAPCONFIG);
        Canvas canvas = new Canvas(bitmap3);
        //背景颜色
        if (backColor == 0) {
            // Zero means no color was chosen, so the canvas is filled with opaque light grey (226,
            // 226, 226).
            canvas.drawARGB(255, 226, 226, 226);
        } else {
            canvas.drawColor(backColor);
        }
        //2.合并图片
        for (int index = 0; index < coordinates.size(); index++) {

            //2.1 起始坐标
            float[] pointStart = coordinates.get(index);
            // Bitmaps are paired with points by index; obtainCoordinate yields at most four
            // points, so entries after the fourth are never drawn.
            Bitmap bitmap = bitmaps.get(index);
            //2.1.1.原始图片为空时，继续执行循环
            if (bitmap == null || bitmap.isRecycled()) {
                // A null or recycled entry leaves its cell showing the canvas background.
                continue;
            }
            //2.2.缩放成为统一大小的图片（相对于待合成的单个图片）
            //2.2.1 缩放比例
            float sx = ((float) (size[0] / 2)) / bitmap.getWidth();
            float sy = ((float) (size[1] / 2)) / bitmap.getHeight();
            //2.2.2.缩放图像作为一个位图
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            // Scaling with filtering yields the tile bitmap; the input itself is not modified.
            Bitmap sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            //2.2.2.创建画布和画笔
            //圆角图片处理
            BitmapShader mBitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            Bitmap roundConnerBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(roundConnerBitmap);
            //设置背景色，否则为黑色
            if (childBackColor == 0) {
                // Tile corners outside the circle keep this fill, so they blend with the canvas
                // when both use the same color.
                canvas1.drawARGB(255, 226, 226, 226);
            } else {
                canvas1.drawColor(childBackColor);
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true); //消除锯齿
            // The shader makes the circle drawn below show the scaled tile's own pixels, which
            // gives a circular crop.
            paint.setShader(mBitmapShader);
            //获取最小的圆角半径
            float radius = this.getRadius(coordinates, size);
            // The radius depends only on the points and the canvas size, so every tile gets the
            // same one, centered in its square.
            canvas1.drawCircle(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, radius, paint);
            //2.3 在布上按照指定的坐标点，绘制原始图片
            canvas.drawBitmap(roundConnerBitmap, pointStart[0], pointStart[1], null);
        }

        // Tiles were drawn in list order, so later ones cover earlier ones wherever their squares
        // overlap, as in the two-image layout.
        return bitmap3;

    }

    /**
     * 获取切图后的圆角最小半径
     *
     * @param coordinates
     * @param sizes
     * @return
     */
    private float getRadius(final List<float[]> coordinates, final int[] sizes) {
        float radius = 0;
        // Missing points or sizes give a radius of 0.
        if (coordinates == null || coordinates.size() == 0 || sizes == null || sizes.length < 2) {
            return radius;
        }
        //目标图片在大图的绘制位置
        float[] drawRoundRect = coordinates.get(0);
        //x 轴方向的最小尺寸 | y 轴方向的最小尺寸
        float tempWidthRadius;
        float tempHeightRadius;
        //多图时（图片总数>=3）(（原大图x轴大小/2-x轴位置）、（原大图y轴大小/2-y轴位置）)的余下的1/2
        if (coordinates.size() >= 3) {
            // For three or more tiles, the radius is half the gap between the first point and the
            // canvas middle, less 2; a 100x100 canvas with first point (3, 3) gives (50 - 3) / 2 -
            // 2 = 21.5.
            tempWidthRadius = (sizes[0] / 2 - drawRoundRect[0]) / 2 - 2;
            tempHeightRadius = (sizes[1] / 2 - drawRoundRect[1]) / 2 - 2;
        } else {//单图/双图时：（原大图x轴--目标位置）、（原大图y轴--目标位置）（即原图区域）的1/4
            // For one or two tiles, the radius is a quarter of the canvas, which is half a tile,
            // so 100x100 gives 25 and the circle spans the tile's width.
            tempWidthRadius = (sizes[0] / 4);
            tempHeightRadius = (sizes[1] / 4);
        }
        radius = Math.min(tempWidthRadius, tempHeightRadius);
        return radius;
    }

    /**
     * 根据图片数量，计算图片组的坐标(图片数量大于3时按4张处理)
     *
     * @return
     */
    private List<float[]> obtainCoordinate(final int size, final int[] sizes) {
        //需要绘制的坐标点
        List<float[]> coordinates = null;
        // A count of 0 or less returns null; the callers here only reach this with a non-empty
        // list.
        if (size <= 0) {
            return coordinates;
        }
        coordinates = new ArrayList<float[]>();//存放需要绘制的坐标点
        //圆角裁图时，根据坐标偏移位置
        int circleMargin = 2;
        //两张图结合时的坐标偏移倍数
        float bottomSpan = (float) 3.6;
        //根据图片情况重新绘制四张图片坐标
        switch (size) {
            case 1:
                //坐标原点：参考（0，0）
                float[] point1 = new float[2];
                // A single image becomes one half-size tile at (2, 2), so it covers the top-left
                // quarter of the canvas.
                point1[0] = circleMargin;
                point1[1] = circleMargin;
                coordinates.add(point1);
                break;
            case 2:
                float[] point2 = new float[2];
                // Two tiles sit on the diagonal, offset by 2 * 3.6 = 7.2; on a 100x100 canvas they
                // are at (7.2, 7.2) and (42.8, 42.8), so the 50-wide squares overlap.
                point2[0] = circleMargin * bottomSpan;
                point2[1] = circleMargin * bottomSpan;
                float[] point3 = new float[2];
                point3[0] = sizes[0] / 2 - circleMargin * bottomSpan;
                point3[1] = sizes[1] / 2 - circleMargin * bottomSpan;
                coordinates.add(point2);
                coordinates.add(point3);
                break;
            case 3:
                float[] point5 = new float[2];
                point5[0] = 3;
                point5[1] = 3;
                float[] point6 = new float[2];
                // Three tiles fill the top row and the bottom-left cell; on a 100x100 canvas the
                // points are (3, 3), (49, 3) and (3, 49), which leaves the bottom-right as
                // background.
                point6[0] = sizes[0] / 2 - circleMargin + 1;
                point6[1] = 3;
                float[] point7 = new float[2];
                point7[0] = 3;
                point7[1] = sizes[1] / 2 - circleMargin + 1;
                coordinates.add(point5);
                coordinates.add(point6);
                coordinates.add(point7);
                break;
            // Four or more images get a two-by-two grid; the added point, (49, 49) on a 100x100
            // canvas, is the bottom-right cell.
            default:
                float[] point11 = new float[2];
                point11[0] = 3;
                point11[1] = 3;
                float[] point9 = new float[2];
                point9[0] = sizes[0] / 2 - circleMargin + 1;
                point9[1] = 3;
                float[] point10 = new float[2];
                point10[0] = 3;
                point10[1] = sizes[1] / 2 - circleMargin + 1;
                float[] point8 = new float[2];
                point8[0] = sizes[0] / 2 - circleMargin + 1;
                point8[1] = sizes[1] / 2 - circleMargin + 1;
                coordinates.add(point11);
                coordinates.add(point9);
                coordinates.add(point10);
                coordinates.add(point8);
                break;
        }
        return coordinates;
    }


    /**
     * 获取列表中最大的尺寸（宽，高）
     *
     * @param bitmaps
     * @return
     */
    private int[] getBitmapMaxSize(final List<Bitmap> bitmaps) {
        int width = 0;
        int height = 0;
        // Every entry is read, so the list must hold no nulls on this path. For example, widths 80
        // and 60 with heights 40 and 90 give 80x90.
        for (Bitmap bm : bitmaps) {
            width = Math.max(width, bm.getWidth());
            height = Math.max(height, bm.getHeight());
        }

        return new int[]{width, height};
    }


}
