// Stand-in for PullToRefresh's PullToRefreshBase (modified library): a vertical layout around a refreshable view; pulling past its start/end shows a loading header/footer and calls OnRefreshListener2 until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist here, while the library's Mode also has DISABLED, BOTH and
     * MANUAL_REFRESH_ONLY, so a pull can never go both ways in this stub.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END;
        }
    }

    /**
     * The library also offers FLIP, which builds a different header, but here every constructor
     * ignores the style argument.
     */
    public enum AnimationStyle {
        ROTATE
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean showIndicator = true;
    private boolean beingDragged;
    private float initialY;
    private float lastY;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    /**
     * The attributes go only to the refreshable view, and the library's own attributes such as
     * ptrMode are not read, so a view made from XML always pulls from the start.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the view that is pulled; attrs are the layout attributes of this view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The frame that holds the refreshable view (and an empty view). */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return proxy;
    }

    public void setMode(Mode mode) {
        if (mode != null && mode != this.mode) {
            this.mode = mode;
            reset();
        }
    }

    /**
     * The flag is stored but never read, so no indicator is drawn, unlike the library, where it
     * shows or hides the pull indicator arrows.
     */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        this.onPullEventListener = listener;
    }

    /** Ends a refresh: hides the loading header/footer. */
    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    private void reset() {
        beingDragged = false;
        setState(State.RESET);
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footer : header;
        switch (newState) {
            case RESET:
                setPull(header, 0);
                setPull(footer, 0);
                header.showLabel(State.RESET);
                footer.showLabel(State.RESET);
                break;
            case REFRESHING:
                setPull(layout, layout.contentHeight());
                layout.showLabel(State.REFRESHING);
                if (onRefreshListener2 != null) {
                    if (currentMode == Mode.PULL_FROM_END) {
                        onRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        onRefreshListener2.onPullDownToRefresh(this);
                    }
                }
                break;
            default:
                layout.showLabel(newState);
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentMode);
        }
    }

    /**
     * The header or footer is shown by setting its height at once, with no scrolling or animation,
     * while the library scrolls the whole view and animates the return after a release.
     */
    private static void setPull(View layout, int height) {
        LayoutParams lp = (LayoutParams) layout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }

    private boolean isReadyForPull() {
        return (mode.permitsPullFromStart() && isReadyForPullStart()) || (mode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float dy = event.getY() - lastY;
                    if (Math.abs(dy) > touchSlop) {
                        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                            currentMode = Mode.PULL_FROM_START;
                            beingDragged = true;
                        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                            currentMode = Mode.PULL_FROM_END;
                            beingDragged = true;
                        }
                        lastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footer : header;
        float distance = currentMode == Mode.PULL_FROM_END ? initialY - lastY : lastY - initialY;
        int pull = Math.max(0, Math.round(distance / FRICTION));
        setPull(layout, pull);
        State next = pull >= layout.contentHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (pull == 0) {
            next = State.RESET;
        }
        if (next != state) {
            setState(next);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The header or footer: an image (spinner while refreshing), a state label and the last-updated label. */
    private final class LoadingLayout extends LinearLayout {
        private final boolean start;
        final ImageView image;
        final ProgressBar progress;
        final TextView label;
        final TextView subLabel;

        LoadingLayout(Context context, boolean start) {
            super(context);
            this.start = start;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            image = new ImageView(context);
            progress = new ProgressBar(context);
            progress.setVisibility(GONE);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            label = new TextView(context);
            subLabel = new TextView(context);
            subLabel.setVisibility(GONE);
            texts.addView(label);
            texts.addView(subLabel);
            addView(image, new LayoutParams(dp(24), dp(24)));
            addView(progress, new LayoutParams(dp(24), dp(24)));
            addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            showLabel(State.RESET);
        }

        int contentHeight() {
            return dp(60);
        }

        /**
         * The labels are fixed text rather than the library's string resources, and the image is
         * never rotated while pulling.
         */
        void showLabel(State s) {
            switch (s) {
                case RELEASE_TO_REFRESH:
                    label.setText("松开刷新");
                    break;
                case REFRESHING:
                    label.setText("正在加载...");
                    break;
                default:
                    label.setText(start ? "下拉刷新" : "上拉加载更多");
                    break;
            }
            progress.setVisibility(s == State.REFRESHING ? VISIBLE : GONE);
            image.setVisibility(s == State.REFRESHING ? GONE : VISIBLE);
        }
    }

    private final class LoadingLayoutProxy implements ILoadingLayout {
        @Override
        public void setLastUpdatedLabel(CharSequence text) {
            setSubLabel(header, text);
            setSubLabel(footer, text);
        }

        private void setSubLabel(LoadingLayout layout, CharSequence text) {
            layout.subLabel.setText(text);
            layout.subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            header.image.setImageDrawable(drawable);
            footer.image.setImageDrawable(drawable);
        }
    }
}
