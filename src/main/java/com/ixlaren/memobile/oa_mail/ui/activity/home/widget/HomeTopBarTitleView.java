/*
 * Shows the home top bar's main title, subtitle and an open/close icon, taking its layout from
 * getLayoutId and its three views from view binding. Each text can be set from a string or from a
 * string resource id.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseItemView;

public class HomeTopBarTitleView extends BaseItemView {

    @BindView(R.id.tv_main_title)
    TextView mTVTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTVSubTitle;
    @BindView(R.id.iv_open_close)
    ImageView mIVOpenClose;

    public HomeTopBarTitleView(Context context) {
        // Calls the parent constructors directly with null attributes or a zero default style, not
        // this class's other constructors.
        super(context,null);
    }

    public HomeTopBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public HomeTopBarTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_top_bar_title;
    }

    public void setSubTitle(String subTitle){
        mTVSubTitle.setText(subTitle);
    }

    public void setSubTitle(int resId){
        mTVSubTitle.setText(resId);
    }

    public void setTitle(String subTitle){
        mTVTitle.setText(subTitle);
    }

    public void setTitle(int resId){
        mTVTitle.setText(resId);
    }

    public void showOpenCloseIcon(boolean isShow) {
        // GONE, unlike INVISIBLE, also gives up the icon's space in the layout.
        mIVOpenClose.setVisibility(isShow ? VISIBLE : GONE);
    }
}
