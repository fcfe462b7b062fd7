/*
 * Butter Knife binding for VoiceChatView: the constructor looks up each of the nine annotated
 * views in the source view by id, casts it to the field's type and stores it on the target. unbind
 * nulls the same fields and drops the target, so it may run only once after binding.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

public class VoiceChatView_ViewBinding<T extends VoiceChatView> implements Unbinder {
    protected T target;

    public VoiceChatView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.mRLUserInformationArea = Utils.findRequiredViewAsType(source, R.id.rl_user_information_area, "field 'mRLUserInformationArea'", RelativeLayout.class);
        target.mIvUser = Utils.findRequiredViewAsType(source, R.id.mIvUser, "field 'mIvUser'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
        target.mTVChattingTips = Utils.findRequiredViewAsType(source, R.id.tv_chatting_tips, "field 'mTVChattingTips'", TextView.class);
        target.mBtnMute = Utils.findRequiredViewAsType(source, R.id.mBtnMute, "field 'mBtnMute'", CheckBox.class);
        target.mBtnHandsFree = Utils.findRequiredViewAsType(source, R.id.mBtnHandsFree, "field 'mBtnHandsFree'", CheckBox.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.mBtnCancel, "field 'mBtnCancel'", StateChangedButton.class);
        target.mBtnTakeUp = Utils.findRequiredViewAsType(source, R.id.mBtnTakeUp, "field 'mBtnTakeUp'", ImageView.class);
        target.mTVLeaveTips = Utils.findRequiredViewAsType(source, R.id.tv_leave_tips, "field 'mTVLeaveTips'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRLUserInformationArea = null;
        target.mIvUser = null;
        target.mTvName = null;
        target.mTVChattingTips = null;
        target.mBtnMute = null;
        target.mBtnHandsFree = null;
        target.mBtnCancel = null;
        target.mBtnTakeUp = null;
        target.mTVLeaveTips = null;

        // Releasing the target both marks the bindings cleared and stops this object from holding
        // the view.
        this.target = null;
    }
}
