/*
 * Draws one dot per page of the attached ViewPager, centred in a row, with the current page
 * darker. It registers itself as the pager's page-change listener and redraws when a page is
 * selected; the page count is read from the adapter at each draw.
 */
package com.android.miracle.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下方的圆点页码指示
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unregisters from any previous pager first so it stops receiving updates; the new pager must
     * not be null.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * No pager or no adapter counts as zero pages, and nothing is drawn.
     */
    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /** 宽度随父布局，高度为一行圆点（wrap_content 时不占满父布局） */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 12 dp plus padding, for example 24 px plus padding at density 2;
        // resolveSize uses it for wrap_content instead of filling the parent.
        int height = (int) (12 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 12 * density;
        // Dots are spaced 12 dp apart and centred: at density 2 with 4 pages, gap 24 and total 72,
        // so in a 300 px view they sit at x = 114, 138, 162, 186.
        float total = (count - 1) * gap;
        float startX = getWidth() / 2f - total / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.parseColor("#888888") : Color.parseColor("#DDDDDD"));
            canvas.drawCircle(startX + i * gap, cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection moves the highlight; scroll progress is ignored, so the dark dot jumps
        // between pages.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
