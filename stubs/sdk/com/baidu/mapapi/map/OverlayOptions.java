// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay draws.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

public abstract class OverlayOptions {

    /** Draws the overlay; the projector turns coordinates into view pixels. */
    abstract void draw(Canvas canvas, Context context, MapView.Projector projector);

    /** A point of the overlay in view pixels, or null. */
    abstract Point anchor(MapView.Projector projector);
}
