/*
 * Butter Knife binding that fills the receiver row's head image and text fields from the source
 * view and nulls them on unbind.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.android.miracle.widget.imageview.CircleImageView;

public class BaseDetailsReceiverDetailsView_ViewBinding<T extends BaseDetailsReceiverDetailsView> implements Unbinder {

    protected T target;

    public BaseDetailsReceiverDetailsView_ViewBinding(T target, View source) {
        this.target = target;
        target.mCIVReceiverHead = Utils.findRequiredViewAsType(source, R.id.civ_receiver_head, "field 'mCIVReceiverHead'", CircleImageView.class);
        target.mTVReceiverName = Utils.findRequiredViewAsType(source, R.id.tv_receiver_mail, "field 'mTVReceiverName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mCIVReceiverHead = null;
        target.mTVReceiverName = null;

        this.target = null;
    }
}
