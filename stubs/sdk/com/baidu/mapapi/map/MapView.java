// Stand-in for the Baidu map SDK's MapView: a view that shows a plain map (a grid that pans by drag) with the overlays, my location and the info window of its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws a background grid in place of map tiles, then each overlay of its BaiduMap in list order,
 * the my-location dot, and text-only scale and zoom controls. One-finger drags move the BaiduMap's
 * centre and report start, change and finish to its status listener; there is no pinch zoom. The
 * loaded callback is posted once, after the view first gets a width.
 */
public class MapView extends FrameLayout {

    /** Turns coordinates into pixels of this view (Web Mercator scale around the map centre). */
    final class Projector {
        double pixelsPerDegree() {
            return 256.0 * Math.pow(2, map.zoom) / 360.0;
        }

        Point toScreen(LatLng p) {
            double ppd = pixelsPerDegree();
            double cos = Math.cos(Math.toRadians(map.target.latitude));
            int x = (int) Math.round(getWidth() / 2.0 + (p.longitude - map.target.longitude) * ppd);
            // Every point's latitude is stretched by 1/cos of the centre's latitude, a flat
            // approximation rather than a Mercator projection; at zoom 10 a degree of longitude is
            // 256·1024/360 ≈ 728 px.
            int y = (int) Math.round(getHeight() / 2.0 - (p.latitude - map.target.latitude) * ppd / Math.max(cos, 0.01));
            return new Point(x, y);
        }

        LatLng fromScreenDelta(float dx, float dy) {
            double ppd = pixelsPerDegree();
            double cos = Math.cos(Math.toRadians(map.target.latitude));
            return new LatLng(map.target.latitude + dy * Math.max(cos, 0.01) / ppd, map.target.longitude - dx / ppd);
        }

        double metresToPixels(double metres, double latitude) {
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, map.zoom);
            return metres / metresPerPixel;
        }
    }

    private final BaiduMap map;
    private final Projector projector = new Projector();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private boolean loaded;
    private View infoView;
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
        map.overlays.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayoutInfoWindow();
        notifyLoadedIfReady();
    }

    void notifyLoadedIfReady() {
        if (!loaded && getWidth() > 0 && map.loadedCallback != null) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedCallback != null) {
                        map.loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    void showInfoWindow(InfoWindow window) {
        if (infoView != null) {
            removeView(infoView);
            infoView = null;
        }
        if (window == null || window.view == null) {
            return;
        }
        infoView = window.view;
        if (infoView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) infoView.getParent()).removeView(infoView);
        }
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        relayoutInfoWindow();
    }

    void relayoutInfoWindow() {
        if (infoView == null || map.infoWindow == null || map.infoWindow.position == null) {
            return;
        }
        final InfoWindow window = map.infoWindow;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoView == null) {
                    return;
                }
                Point p = projector.toScreen(window.position);
                infoView.setTranslationX(p.x - infoView.getWidth() / 2f);
                infoView.setTranslationY(p.y + window.yOffset - infoView.getHeight());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        BaiduMap.OnMapStatusChangeListener listener = map.statusChangeListener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onMapStatusChangeStart(map.getMapStatus());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                map.target = projector.fromScreenDelta(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                relayoutInfoWindow();
                invalidate();
                if (listener != null) {
                    listener.onMapStatusChange(map.getMapStatus());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onMapStatusChangeFinish(map.getMapStatus());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        // grid lines every 64 px, moving with the centre
        paint.setColor(Color.rgb(0xD8, 0xD3, 0xC8));
        paint.setStrokeWidth(2);
        double step = 64;
        Point origin = projector.toScreen(new LatLng(Math.floor(map.target.latitude), Math.floor(map.target.longitude)));
        float ox = (float) (((origin.x % step) + step) % step);
        float oy = (float) (((origin.y % step) + step) % step);
        for (float x = ox; x < w; x += step) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (float y = oy; y < h; y += step) {
            canvas.drawLine(0, y, w, y, paint);
        }
        for (OverlayOptions overlay : map.overlays) {
            overlay.draw(canvas, getContext(), projector);
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            Point p = projector.toScreen(new LatLng(me.latitude, me.longitude));
            paint.setColor(0x331E90FF);
            canvas.drawCircle(p.x, p.y, (float) Math.max(12, projector.metresToPixels(me.accuracy, me.latitude)), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 11, paint);
            paint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
            canvas.drawCircle(p.x, p.y, 8, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(24);
        if (scaleControl) {
            double metres = 64 / projector.metresToPixels(1, map.target.latitude);
            canvas.drawLine(16, h - 24, 16 + 64, h - 24, paint);
            canvas.drawText(metres >= 1000 ? Math.round(metres / 1000) + " km" : Math.round(metres) + " m", 16, h - 32, paint);
        }
        // The + and - are drawn as text only: touches on them just pan the map, so they do not
        // zoom the way the SDK's buttons do.
        if (zoomControls) {
            canvas.drawText("+", w - 40, h - 64, paint);
            canvas.drawText("-", w - 40, h - 24, paint);
        }
    }
}
