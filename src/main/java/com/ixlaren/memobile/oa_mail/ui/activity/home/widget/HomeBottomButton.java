/*
 * Renders a bottom-bar button as an icon and a label inside a LinearLayout, with the icon side
 * picked at runtime. setLeftToRight clears the current children, stores which of two layouts to
 * use and calls initRootView; getLayoutId reports that stored id. The setters write to the icon
 * and text views bound from that layout.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseLinearLayout;
import com.ixlaren.memobile.utils.ResourcesUtil;

public class HomeBottomButton extends BaseLinearLayout {

    private int mRootViewResId;
    @BindView(R.id.iv_button_icon)
    ImageView mIVButtonIcon;
    @BindView(R.id.tv_button_text)
    TextView mTVButtonText;

    public HomeBottomButton(Context context) {
        super(context);
    }

    public HomeBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean layoutImmediately() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Stays 0 until setLeftToRight has been called.
        return mRootViewResId;
    }

    public void setLeftToRight(boolean isLeftToRight) {
        // Removing the old children first keeps a second call from stacking both layouts.
        removeAllViews();

        mRootViewResId = isLeftToRight ? R.layout.view_home_bottom_button_left : R.layout.view_home_bottom_button_right;
        initRootView();
    }

    public void setButtonIcon(int resId) {
        mIVButtonIcon.setImageResource(resId);
    }

    public void setButtonText(int resId) {
        mTVButtonText.setText(resId);
    }

    public void setButtonTextSize(int resId) {
        float textSize = ResourcesUtil.getResourcesDimen(getContext(),resId);
        // The dimension is applied in pixel units, so TextView does not scale it a second time for
        // font size or density.
        mTVButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    public void setButtonTextColor(int resId) {
        mTVButtonText.setTextColor(ResourcesUtil.getResourcesColor(getContext(),resId));
    }
}
