/*
 * ButterKnife binding for BaseDetailsTitleView: it finds tv_title in the source view and stores it
 * in the view's mTVTitle, and unbind clears that field and the target.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class BaseDetailsTitleView_ViewBinding<T extends BaseDetailsTitleView> implements Unbinder {

    protected T target;

    public BaseDetailsTitleView_ViewBinding(T target, View source) {
        this.target = target;
        target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTVTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTVTitle = null;

        this.target = null;
    }
}
