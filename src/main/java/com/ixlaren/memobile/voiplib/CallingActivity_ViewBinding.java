/*
 * Binds CallingActivity's five view fields from the inflated root in the constructor and clears
 * them again in unbind. Each lookup requires a view with that id and type, and a missing or
 * mismatched view fails there with a message naming the field.
 */
package com.ixlaren.memobile.voiplib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.view.StateChangedButton;

public class CallingActivity_ViewBinding<T extends CallingActivity> implements Unbinder {
    protected T target;

    public CallingActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvUser = Utils.findRequiredViewAsType(source, R.id.mIvUser, "field 'mIvUser'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
        target.mBtnMute = Utils.findRequiredViewAsType(source, R.id.mBtnMute, "field 'mBtnMute'", CheckBox.class);
        target.mBtnHandsFree = Utils.findRequiredViewAsType(source, R.id.mBtnHandsFree, "field 'mBtnHandsFree'", CheckBox.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.mBtnCancel, "field 'mBtnCancel'", StateChangedButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvUser = null;
        target.mTvName = null;
        target.mBtnMute = null;
        target.mBtnHandsFree = null;
        target.mBtnCancel = null;

        this.target = null;
    }
}
