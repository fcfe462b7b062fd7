/*
 * One breadcrumb level of NaviScrollView: a LinearLayout that inflates a name TextView and an
 * arrow ImageView and holds the level's NaviBean. NaviScrollView reads the bean to match ids and
 * positions, and sets colour and arrow to mark which level is current. The text and bean are set
 * separately, so the shown name can differ from the bean's name.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.NaviBean;

public class PathViewButton extends LinearLayout {
    public PathViewButton(Context context) {
        super(context);
        initUI(context);
    }

    public PathViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @BindView(R.id.tvName)
    TextView mNameTextView;
    @BindView(R.id.ivArrow)
    ImageView mArrowImageView;
    NaviBean mNavibean;
    /**
     * Read by the click listener that NaviScrollView attaches. While it is false, taps report
     * nothing. It starts true.
     */
    public boolean mEnableOncallback = true;

    public void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.btn_naviscroview, this, true);
        ButterKnife.bind(this);
    }

    public void setText(String text) {
        mNameTextView.setText(text);
    }

    public String getText() {
        return mNameTextView.getText().toString();
    }

    public void setTextColor(int color) {
        mNameTextView.setTextColor(color);
    }

    public void setArrowVisibility(int visibility) {
        mArrowImageView.setVisibility(visibility);
    }

    public NaviBean getNavibean() {
        return mNavibean;
    }

    public void setNavibean(NaviBean mNavibean) {
        this.mNavibean = mNavibean;
    }
}
