/*
 * Tracks one touch gesture over the shared grid points. Each point the finger enters is marked
 * selected and added once. Lines join the linked points, with a trailing line to the finger. When
 * the finger lifts, the point numbers are joined into a code. In verify mode the code is compared
 * with passWord and the result is reported, and a failure turns the points and lines to the wrong
 * state. Otherwise the code is handed over for setting. In both modes input then stays locked
 * until clearDrawlineState resets it, either at once or after a delay.
 */
package com.android.miracle.gesturelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.miracle.gesturelock.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势锁的连线层：按顺序连起手指经过的点，抬手后交出手势代码（点编号连成的文字，如 "1235"）
 */
public class GestureDrawline extends View {

    /**
     * Exactly one method fires per completed gesture: onGestureCodeInput in setting mode, and
     * checkedSuccess or checkedFail in verify mode.
     */
    public interface GestureCallBack {
        /** 输入了一个手势（设置手势时） */
        void onGestureCodeInput(String inputCode);

        /** 与密码一致（验证手势时） */
        void checkedSuccess();

        /** 与密码不一致（验证手势时） */
        void checkedFail();
    }

    /**
     * This is the same list object that GestureContentView draws from, so point states set here
     * appear in its circles.
     */
    private final List<GesturePoint> points;
    /**
     * Points in the order they were entered, each at most once.
     */
    private final List<GesturePoint> linked = new ArrayList<GesturePoint>();
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Posting on the main looper makes a delayed reset run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The finger position, used for the trailing line while input is active.
     */
    private float moveX;
    private float moveY;
    /**
     * False while a finished gesture waits to be cleared; touches are consumed and ignored during
     * that time.
     */
    private boolean drawEnable = true;
    private boolean wrong = false;

    public GestureDrawline(Context context, List<GesturePoint> points, boolean isVerify, String passWord,
                           GestureCallBack callBack) {
        super(context);
        this.points = points;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    /** 当前连起来的点组成的手势代码 */
    public String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (GesturePoint p : linked) {
            // Numbers are joined with no separator; for example, points 1, 2, 3 and 5 give "1235".
            sb.append(p.getNum());
        }
        return sb.toString();
    }

    private GesturePoint pointAt(float x, float y) {
        for (GesturePoint p : points) {
            if (p.contains(x, y)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true so touches are still consumed while input is locked.
        if (!drawEnable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears the previous gesture and then falls through, so the point
                // under the finger becomes the first linked point.
                reset();
                // fall through
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                GesturePoint p = pointAt(moveX, moveY);
                // A point joins only when a sampled touch position lands on it; returning to a
                // point that is already linked adds nothing.
                if (p != null && !linked.contains(p)) {
                    p.setPointState(Constants.POINT_STATE_SELECTED);
                    linked.add(p);
                }
                refresh();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no point linked neither locks input nor calls back.
                if (linked.isEmpty()) {
                    return true;
                }
                // Input is locked before any callback runs, so the caller decides when to clear it
                // through clearDrawlineState.
                drawEnable = false;
                // Moving the trailing end to the last point's center leaves no loose line hanging
                // after the lift.
                moveX = linked.get(linked.size() - 1).getCenterX();
                moveY = linked.get(linked.size() - 1).getCenterY();
                String code = getPassword();
                if (isVerify) {
                    // When passWord is null, equals returns false and verification fails.
                    if (code.equals(passWord)) {
                        callBack.checkedSuccess();
                    } else {
                        markWrong();
                        callBack.checkedFail();
                    }
                } else {
                    callBack.onGestureCodeInput(code);
                }
                refresh();
                return true;
            default:
                return true;
        }
    }

    private void markWrong() {
        wrong = true;
        for (GesturePoint p : linked) {
            p.setPointState(Constants.POINT_STATE_WRONG);
        }
    }

    /**
     * Sets every point back to normal, empties the linked list, re-enables input and repaints both
     * views.
     */
    private void reset() {
        for (GesturePoint p : points) {
            p.setPointState(Constants.POINT_STATE_NORMAL);
        }
        linked.clear();
        wrong = false;
        drawEnable = true;
        refresh();
    }

    /** 过一段时间（毫秒）后清除连线，可以重新输入 */
    public void clearDrawlineState(long delayTime) {
        if (delayTime > 0) {
            // Input stays locked during the delay, so a touch cannot start a gesture that the
            // pending reset would then wipe out.
            drawEnable = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            }, delayTime);
        } else {
            reset();
        }
    }

    /** 重画连线和下面的点 */
    private void refresh() {
        invalidate();
        // The circles are drawn by the parent view, so the parent must also be invalidated for
        // state colors to change.
        if (getParent() instanceof View) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(wrong ? Color.parseColor("#F44336") : Color.parseColor("#1E88E5"));
        // Draws one segment between each pair of consecutive points; with a single point, only the
        // trailing line can appear.
        for (int i = 1; i < linked.size(); i++) {
            GesturePoint a = linked.get(i - 1);
            GesturePoint b = linked.get(i);
            canvas.drawLine(a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY(), paint);
        }
        // The trailing line to the finger is drawn only while input is active and at least one
        // point is linked.
        if (drawEnable && !linked.isEmpty()) {
            GesturePoint last = linked.get(linked.size() - 1);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), moveX, moveY, paint);
        }
    }
}
