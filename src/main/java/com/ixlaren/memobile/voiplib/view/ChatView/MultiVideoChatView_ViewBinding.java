/*
 * ButterKnife binder for MultiVideoChatView. The constructor looks up each bound id inside source
 * and stores the typed view in the matching field of the target. unbind nulls those fields again.
 * Utils.findRequiredViewAsType throws when an id is missing or has the wrong type, and the quoted
 * field name is used in that error message.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.view.VideoMeetingGridLayout;

public class MultiVideoChatView_ViewBinding<T extends MultiVideoChatView> implements Unbinder {
    /**
     * Holds the view only between construction and unbind; a null value marks the bindings as
     * cleared.
     */
    protected T target;

    public MultiVideoChatView_ViewBinding(T target, View source) {
        this.target = target;

        // Lookups run against source, so every id must exist in the layout already inflated under
        // it.
        target.mFLVideoMeetingArea = Utils.findRequiredViewAsType(source, R.id.fl_video_meeting_area, "field 'mFLVideoMeetingArea'", FrameLayout.class);
        target.mVMGLVideoMeeting = Utils.findRequiredViewAsType(source, R.id.vmgl_video_meeting, "field 'mVMGLVideoMeeting'", VideoMeetingGridLayout.class);
        target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTVTitle'", TextView.class);
        target.mTVMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'mTVMute'", TextView.class);
        target.mTVCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTVCamera'", TextView.class);
        target.mTVSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'mTVSpeaker'", TextView.class);
        target.mTVSwitchCamera = Utils.findRequiredViewAsType(source, R.id.tv_switch_camera, "field 'mTVSwitchCamera'", TextView.class);
        target.mTVInvitingMembers = Utils.findRequiredViewAsType(source, R.id.tv_inviting_members, "field 'mTVInvitingMembers'", TextView.class);
        target.mTVTakeUp = Utils.findRequiredViewAsType(source, R.id.tv_take_up, "field 'mTVTakeUp'", TextView.class);
        target.mIVCut = Utils.findRequiredViewAsType(source, R.id.iv_cut, "field 'mIVCut'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field filled in the constructor is cleared here, so the view no longer holds its
        // child views.
        target.mFLVideoMeetingArea = null;
        target.mVMGLVideoMeeting = null;
        target.mTVTitle = null;
        target.mTVMute = null;
        target.mTVCamera = null;
        target.mTVSpeaker = null;
        target.mTVSwitchCamera = null;
        target.mTVInvitingMembers = null;
        target.mTVTakeUp = null;
        target.mIVCut = null;

        // Clearing the reference drops the binder's hold on the view and lets a repeat call be
        // detected.
        this.target = null;
    }
}
