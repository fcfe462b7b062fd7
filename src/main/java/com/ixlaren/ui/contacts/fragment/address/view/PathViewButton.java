/*
 * Displays one breadcrumb: a name label plus an arrow icon, holding the NaviBean for that level.
 * NaviScrollView sets its color and arrow visibility to mark the current level versus earlier
 * ones, and reads its bean to find where to cut the trail.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.NaviBean;
import com.ixlaren.ui.my.view.BaseCustomView;

public class PathViewButton extends BaseCustomView{
    private TextView mNameTextView;
    private ImageView mArrowImageView;
    /**
     * This is null until setNavibean is called. NaviScrollView reads its id when removing by id
     * and when cutting the trail, so it must be set before the button is added.
     */
    NaviBean mNavibean;
    /**
     * When false, NaviScrollView still trims the trail on selection but skips its callback.
     */
    public boolean mEnableOncallback = true;
    public PathViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public PathViewButton(Context context){
        this(context,null);
    }

    @Override
    public void initUI(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_path_view, this, true);

        mNameTextView = (TextView) getViewById(R.id.tv_name);
        mArrowImageView = (ImageView) getViewById(R.id.img_arrow);
    }
    public void setText(String name){
        mNameTextView.setText(name);
    }
    /**
     * Returns the label's current text, which changeItem keeps in step with the bean's name.
     */
    public String getText(){
        return mNameTextView.getText().toString();
    }
    public void setTextColor(int color){
        mNameTextView.setTextColor(color);
    }
    public void setArrowVisibility(int visibility){
        mArrowImageView.setVisibility(visibility);
    }

    public NaviBean getNavibean() {
        return mNavibean;
    }

    public void setNavibean(NaviBean mNavibean) {
        this.mNavibean = mNavibean;
    }
}
