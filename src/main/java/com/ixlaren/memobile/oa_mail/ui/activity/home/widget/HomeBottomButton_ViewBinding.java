/*
 * Connects HomeBottomButton's icon and text fields to the views with matching ids under source,
 * and sets them back to null on unbind. findRequiredViewAsType fails when an id is missing or its
 * view has the wrong type.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class HomeBottomButton_ViewBinding<T extends HomeBottomButton> implements Unbinder {

    protected T target;

    public HomeBottomButton_ViewBinding(T target,View source){
        this.target = target;

        target.mIVButtonIcon = Utils.findRequiredViewAsType(source,R.id.iv_button_icon,"field 'mIVButtonIcon'", ImageView.class);
        target.mTVButtonText = Utils.findRequiredViewAsType(source,R.id.tv_button_text,"field 'mTVButtonText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind throws, since target is set to null at the end of the first.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mIVButtonIcon = null;
        target.mTVButtonText = null;

        this.target = null;
    }
}
