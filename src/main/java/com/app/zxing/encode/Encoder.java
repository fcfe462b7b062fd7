/*
 * Renders text as a QR code bitmap. A Builder collects the colours, quiet-zone padding and size,
 * and encode asks ZXing's QRCodeWriter for a module matrix, then paints each set cell in codeColor
 * and every other cell in backgroundColor.
 */
package com.app.zxing.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成（ZXing）：文本编码为给定大小和颜色的二维码图片
 */
public class Encoder {

    private final int backgroundColor;
    private final int codeColor;
    private final int padding;
    private final int width;
    private final int height;

    private Encoder(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.codeColor = builder.codeColor;
        this.padding = builder.padding;
        this.width = builder.width;
        this.height = builder.height;
    }

    /** 生成二维码图片，编码失败为null */
    public Bitmap encode(String content) {
        // Width and height default to 0 in the Builder, so encode returns null until both are set
        // to positive values; empty or null content also gives null.
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN sets the quiet zone in modules around the code; the default 0 draws the code edge
        // to edge.
        hints.put(EncodeHintType.MARGIN, padding);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // The matrix size is used rather than width and height because the writer can return a
        // larger matrix when the requested size is smaller than the code needs.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // The row-major index y*w+x matches setPixels with stride w; e.g. in a 200-wide
                // matrix, cell (3,2) is at 403.
                pixels[offset + x] = matrix.get(x, y) ? codeColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static class Builder {
        /**
         * The defaults are an opaque white background and opaque black modules.
         */
        private int backgroundColor = 0xFFFFFFFF;
        private int codeColor = 0xFF000000;
        private int padding = 0;
        private int width;
        private int height;

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setCodeColor(int codeColor) {
            this.codeColor = codeColor;
            return this;
        }

        /** 四周留白（模块数） */
        public Builder setOutputBitmapPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setOutputBitmapWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setOutputBitmapHeight(int height) {
            this.height = height;
            return this;
        }

        public Encoder build() {
            return new Encoder(this);
        }
    }
}
