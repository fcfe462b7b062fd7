// Stand-in for the Baidu map SDK's CircleOptions: a filled circle of a radius in metres around a centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * A circle overlay whose radius in metres is turned into pixels at the centre's latitude and drawn
 * as a fill only; a circle with no centre draws nothing.
 */
public final class CircleOptions extends OverlayOptions {

    private LatLng center;
    private int radius;
    private int fillColor = 0x4D0000FF;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    @Override
    void draw(Canvas canvas, Context context, MapView.Projector projector) {
        Point p = anchor(projector);
        if (p == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawCircle(p.x, p.y, (float) projector.metresToPixels(radius, center.latitude), paint);
    }

    @Override
    Point anchor(MapView.Projector projector) {
        return center == null ? null : projector.toScreen(center);
    }
}
