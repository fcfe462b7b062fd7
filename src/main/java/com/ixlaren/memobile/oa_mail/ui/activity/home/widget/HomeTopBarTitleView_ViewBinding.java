/*
 * Binds HomeTopBarTitleView's title, subtitle and icon fields to the views with matching ids under
 * source, checking each view's type, and unbind sets all three back to null. After unbind the
 * title view's setters dereference null fields, and a second unbind throws IllegalStateException
 * because target is already null.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class HomeTopBarTitleView_ViewBinding<T extends HomeTopBarTitleView> implements Unbinder {

    protected T target;

    public HomeTopBarTitleView_ViewBinding(T target,View source){
        this.target = target;

        target.mTVTitle = Utils.findRequiredViewAsType(source,R.id.tv_main_title,"field 'mTVTitle'", TextView.class);
        target.mTVSubTitle = Utils.findRequiredViewAsType(source,R.id.tv_sub_title,"field 'mTVSubTitle'", TextView.class);
        target.mIVOpenClose = Utils.findRequiredViewAsType(source,R.id.iv_open_close,"field 'mIVOpenClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTVTitle = null;
        target.mTVSubTitle = null;
        target.mIVOpenClose = null;

        this.target = null;
    }
}
