/*
 * Links the six view fields of a ReceivingActivity to views found by id in a given root view, and
 * clears them again on unbind. Binding happens in the constructor, so the fields are set as soon
 * as the binding is created.
 */
package com.ixlaren.memobile.voiplib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.view.StateChangedButton;

public class ReceivingActivity_ViewBinding<T extends ReceivingActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup fails with an exception naming the field if the id is missing or the view has a
     * different type.
     */
    public ReceivingActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvUser = Utils.findRequiredViewAsType(source, R.id.mIvUser, "field 'mIvUser'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
        target.mBtnCut = Utils.findRequiredViewAsType(source, R.id.mBtnCut, "field 'mBtnCut'", StateChangedButton.class);
        target.mIvBg = Utils.findRequiredViewAsType(source, R.id.mIvBg, "field 'mIvBg'", ImageView.class);
        target.mBtnReply = Utils.findRequiredViewAsType(source, R.id.mBtnReply, "field 'mBtnReply'", TextView.class);
        target.mBtnAccept = Utils.findRequiredViewAsType(source, R.id.mBtnAccept, "field 'mBtnAccept'", StateChangedButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvUser = null;
        target.mTvName = null;
        target.mBtnCut = null;
        target.mIvBg = null;
        target.mBtnReply = null;
        target.mBtnAccept = null;

        // Dropping the reference marks the binding as used and lets the activity be collected.
        this.target = null;
    }
}
