/*
 * Changes how the classic pull-to-refresh header ends a refresh: it shows the finished or the
 * failed title, records the update time only on success, and then stops the progress view itself
 * instead of running the parent's onFinish.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.Date;

public class HomeClassicsHeader extends ClassicsHeader {


    public HomeClassicsHeader(Context context) {
        super(context);
    }

    public HomeClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (success) {
            mTitleText.setText(REFRESH_HEADER_FINISH);
            setLastUpdateTime(new Date());
        } else {
            mTitleText.setText(REFRESH_HEADER_FAILED);
        }
        return superSuperOnFinish(layout,success);
    }

    //不调用父类的onFinish,只停止进度动画并隐藏进度视图
    private int superSuperOnFinish(RefreshLayout layout, boolean success) {
        View progressView = mProgressView;
        Drawable drawable =  mProgressView.getDrawable();
        // An animated drawable is stopped only while it is running; otherwise the view's rotation
        // is set back to 0 with no animation.
        if (drawable instanceof Animatable) {
            if (((Animatable)drawable).isRunning()){
                ((Animatable)drawable).stop();
            }
        } else {
            progressView.animate().rotation(0).setDuration(0);
        }
        progressView.setVisibility(GONE);
        // The parent's finish duration is still returned as the result of onFinish.
        return mFinishDuration;
    }
}
