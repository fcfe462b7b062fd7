// Stand-in for the Baidu map SDK's MarkerOptions: a marker image at a position, drawn with its bottom centre on the point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker overlay whose icon is drawn with its bottom centre on the position, or a red pin when
 * no icon bitmap can be got; with no position, nothing is drawn.
 */
public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    @Override
    void draw(Canvas canvas, Context context, MapView.Projector projector) {
        Point p = anchor(projector);
        if (p == null) {
            return;
        }
        Bitmap bitmap = icon == null ? null : icon.getBitmap(context);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xE0, 0x30, 0x30));
            canvas.drawCircle(p.x, p.y - 16, 12, paint);
            canvas.drawLine(p.x, p.y - 16, p.x, p.y, paint);
        }
    }

    @Override
    Point anchor(MapView.Projector projector) {
        return position == null ? null : projector.toScreen(position);
    }
}
