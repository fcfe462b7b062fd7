/*
 * A black tile for one video-meeting participant that shows a SurfaceView, an image, or nothing.
 * The constructor adds a full-size ImageView and a one-line name label along the bottom. A
 * SurfaceView given to setSurfaceView is inserted at index 0, under them. onViewAdded and
 * onViewRemoved keep mSV pointing at the current SurfaceView child. mSwitchWho, set by
 * switchSurfaceViewAndImageView, decides which children are visible and whether this view's
 * visibility changes reach the SurfaceView.
 */
package com.ixlaren.memobile.voiplib.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.voiplib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoMeetingChildView extends FrameLayout {
    /**
     * Kept so that a SurfaceView added later gets the same overlay flag.
     */
    private boolean mZOrderMediaOverlay;
    private TextView mTV;
    private int mSwitchWho;
    private ImageView mIV;
    private SurfaceView mSV;

    public final static int SURFACE_VIEW = 0;
    public final static int IMAGE_VIEW = 1;
    public final static int NONE_VIEW = -1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SURFACE_VIEW, IMAGE_VIEW, NONE_VIEW})
    private @interface SwitchType{}

    {
        // Starts as NONE_VIEW, so hiddenSurfaceView does nothing to the SurfaceView until a mode
        // is chosen.
        mSwitchWho = NONE_VIEW;
    }

    public VideoMeetingChildView(Context context) {
        this(context,null);
    }

    public VideoMeetingChildView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoMeetingChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        initView();
    }

    private void initView() {
        mIV = new ImageView(getContext());
        mIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIV,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        int bgColor = getResources().getColor(R.color.transparent_glass_black);

        mTV = new TextView(getContext());
        mTV.setBackgroundColor(bgColor);
        mTV.setLines(1);
        mTV.setEllipsize(TextUtils.TruncateAt.END);
        mTV.setTextSize(18f);
        mTV.setTextColor(Color.WHITE);
        mTV.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.BOTTOM;
        addView(mTV,tvParams);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any SurfaceView child becomes mSV, whether it came through setSurfaceView or addView.
        if (child instanceof SurfaceView) {
            mSV = (SurfaceView) child;
            mSV.setZOrderMediaOverlay(mZOrderMediaOverlay);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof SurfaceView) {
            // Resets the removed view to non-overlay and VISIBLE and clears mSV.
            destroySV();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The SurfaceView is hidden before this view's own visibility changes; onVisibilityChanged
        // below also covers changes on ancestors.
        hiddenSurfaceView(visibility != View.VISIBLE);
        super.setVisibility(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        hiddenSurfaceView(visibility != View.VISIBLE);
    }

    public SurfaceView setSurfaceView(SurfaceView sv) {
        // Removing the old view runs onViewRemoved, which resets and clears mSV; adding the new
        // one runs onViewAdded, which sets it. Passing null only detaches, and the old view is
        // returned.
        SurfaceView oldSV = mSV;
        if (oldSV != null) {
            removeView(oldSV);
        }
        if (sv != null) {
            addView(sv, 0, (new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)));
        }
        return oldSV;
    }

    public void hiddenSurfaceView(boolean hidden) {
        // Acts only in SURFACE_VIEW mode; in other modes the SurfaceView stays GONE as the mode
        // switch left it.
        if (mSwitchWho == SURFACE_VIEW) {
            int svVisibility = hidden ? View.GONE : View.VISIBLE;
            if (mSV != null && mSV.getVisibility() != svVisibility) {
                mSV.setVisibility(svVisibility);
            }
        }
    }

    public void switchSurfaceViewAndImageView(@SwitchType int who){
        mSwitchWho = who;
        // SURFACE_VIEW shows only the SurfaceView, IMAGE_VIEW shows the image and the name label,
        // and NONE_VIEW hides all three. Each visibility is set only when it differs.
        int svVisibility = (mSwitchWho == SURFACE_VIEW ? View.VISIBLE : View.GONE);
        boolean is_image_view = (mSwitchWho == IMAGE_VIEW);
        int ivVisibility =  is_image_view  ? View.VISIBLE : View.GONE;
        int tvVisibility =  is_image_view ? View.VISIBLE : View.GONE;
        if (mSV != null && mSV.getVisibility() != svVisibility) {
            mSV.setVisibility(svVisibility);
        }
        if (mIV != null && mIV.getVisibility() != ivVisibility) {
            mIV.setVisibility(ivVisibility);
        }
        if (mTV != null && mTV.getVisibility() != tvVisibility) {
            mTV.setVisibility(tvVisibility);

        }
    }

    public void setZOrderMediaOverlay(boolean isOverlay) {
        this.mZOrderMediaOverlay = isOverlay;
        if (mSV != null) {
            mSV.setZOrderMediaOverlay(mZOrderMediaOverlay);
        }
        // Applies the current mode's visibility again after the flag change.
        switchSurfaceViewAndImageView(mSwitchWho);
    }

    public ImageView getImageView(){
       return mIV;
    }

    public void setUserName(String userName) {
        if (mTV != null) {
            mTV.setText(userName);
        }
    }

    public void destroy() {
        // removeAllViews already runs destroySV through onViewRemoved, so the next call does
        // nothing. Nulling mIV and mTV makes later setUserName and mode-switch calls skip them.
        removeAllViews();
        destroySV();
        mIV = null;
        mTV = null;
    }

    private void destroySV() {
        if (mSV != null) {
            mSV.setZOrderMediaOverlay(false);
            mSV.setVisibility(View.VISIBLE);
            mSV = null;
        }
    }
}
