// Stand-in for SwipeMenuListView (modified library): a ListView whose rows slide left to show menu buttons from a SwipeMenuCreator; a tap on a button calls OnMenuItemClickListener.
package com.swipemenulistview.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private RowLayout touchedRow;
    private RowLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                }
                if (swiping && touchedRow != null) {
                    touchedRow.slideTo(touchedRow.startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && touchedRow != null) {
                    swiping = false;
                    if (touchedRow.isMostlyOpen()) {
                        touchedRow.open();
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                swiping = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchedRow = child instanceof RowLayout ? (RowLayout) child : null;
        if (openRow != null && openRow != touchedRow) {
            openRow.close();
            openRow = null;
        }
        if (touchedRow != null) {
            touchedRow.startOffset = touchedRow.content.getTranslationX();
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return touchedRow != null && touchedRow.menuWidth() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A row: the adapter's view over its menu buttons. */
    private final class RowLayout extends FrameLayout {
        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        float startOffset;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            menuView.setVisibility(INVISIBLE);
        }

        void bind(View newContent, SwipeMenu newMenu, int newPosition) {
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
                addView(newContent, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            position = newPosition;
            menu = newMenu;
            menuView.removeAllViews();
            for (int i = 0; i < newMenu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = newMenu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                if (item.titleSize > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                }
                if (item.background != null) {
                    button.setBackground(item.background);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            close();
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width > 0 ? item.width : dp(80),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            close();
        }

        int menuWidth() {
            int width = 0;
            for (int i = 0; i < menuView.getChildCount(); i++) {
                width += menuView.getChildAt(i).getLayoutParams().width;
            }
            return width;
        }

        void slideTo(float offset) {
            float x = Math.max(-menuWidth(), Math.min(0, offset));
            menuView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
            content.setTranslationX(x);
        }

        boolean isMostlyOpen() {
            return -content.getTranslationX() > menuWidth() / 2f;
        }

        void open() {
            slideTo(-menuWidth());
        }

        void close() {
            if (content != null) {
                slideTo(0);
            }
            if (openRow == this) {
                openRow = null;
            }
        }
    }

    /** Wraps the caller's adapter so each row carries its swipe menu. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(parent.getContext());
            View content = adapter.getView(position, row.content, parent);
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            row.bind(content, menu, position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
