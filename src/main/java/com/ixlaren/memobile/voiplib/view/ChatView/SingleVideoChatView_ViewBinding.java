/*
 * Binds the views of a SingleVideoChatView in the style of ButterKnife: the constructor looks each
 * view up by id in source and writes it into the target's package-private fields. The ids and
 * field types must match the @BindView declarations in SingleVideoChatView. unbind nulls every
 * field and drops the target, so a second call throws.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.R;

public class SingleVideoChatView_ViewBinding<T extends SingleVideoChatView> implements Unbinder {
    protected T target;

    public SingleVideoChatView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or has another type, and the quoted
        // field name appears in that error message.
        target.mFLBigParent = Utils.findRequiredViewAsType(source, R.id.fl_big_parent, "field 'mFLBigParent'", FrameLayout.class);
        target.mFLSmallParent = Utils.findRequiredViewAsType(source, R.id.fl_small_parent, "field 'mFLSmallParent'", FrameLayout.class);

        target.mLLBtnArea = Utils.findRequiredViewAsType(source, R.id.ll_btn_area, "field 'mLLBtnArea'", LinearLayout.class);
        target.mTVChattingTips = Utils.findRequiredViewAsType(source, R.id.tv_chatting_tips, "field 'mTVChattingTips'", TextView.class);
        target.mTVMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'mTVMute'", TextView.class);
        target.mTVCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTVCamera'", TextView.class);
        target.mTVSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'mTVSpeaker'", TextView.class);
        target.mTVSwitchCamera = Utils.findRequiredViewAsType(source, R.id.tv_switch_camera, "field 'mTVSwitchCamera'", TextView.class);
        target.mTVTakeUp = Utils.findRequiredViewAsType(source, R.id.tv_take_up, "field 'mTVTakeUp'", TextView.class);
        target.mIVCut = Utils.findRequiredViewAsType(source, R.id.iv_cut, "field 'mIVCut'", ImageView.class);

        target.mTVLeaveTips = Utils.findRequiredViewAsType(source, R.id.tv_leave_tips, "field 'mTVLeaveTips'", TextView.class);
    }

    @Override
    public void unbind() {
        // A local copy is read once and checked before any field is cleared.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mFLBigParent = null;
        target.mFLSmallParent = null;

        target.mLLBtnArea = null;
        target.mTVChattingTips = null;
        target.mTVMute = null;

        target.mTVCamera = null;
        target.mTVSpeaker = null;
        target.mTVSwitchCamera = null;
        target.mTVTakeUp = null;
        target.mIVCut = null;

        target.mTVLeaveTips = null;

        // Clearing target is what makes a second unbind call throw instead of running again.
        this.target = null;
    }
}
