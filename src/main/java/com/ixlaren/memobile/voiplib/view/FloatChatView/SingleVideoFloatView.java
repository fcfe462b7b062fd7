/*
 * Floating window for a one-to-one video call that shows the other party's video, or their avatar
 * when the camera is off, in a small child tile built in code. It tracks one remote member in
 * mTarget: addMeetingMember stores a non-sponsor member and its surface, updateMeetingMember
 * follows that member's camera state, and removeMeetingMember clears it. Every change goes through
 * switchChild, which chooses between hiding the tile, showing the surface and loading the avatar.
 * No elapsed time is shown, so time updates are ignored and the base destroy has no label to
 * reset.
 */
package com.ixlaren.memobile.voiplib.view.FloatChatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.voiplib.CallFlag;
import com.ixlaren.memobile.voiplib.view.VideoMeetingChildView;

/**
 * 单人视频浮窗。
 */

public class SingleVideoFloatView extends MediaFloatView {
    /**
     * The video tile; it is null before initChildView and after destroy, and the methods that
     * touch it check for that.
     */
    private VideoMeetingChildView mChild;
    /**
     * The one remote member on display; only remove and update events for an equal member change
     * the tile.
     */
    private NamedUser mTarget;

    public SingleVideoFloatView(Context context) {
        super(context);
    }

    public SingleVideoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleVideoFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View initChildView() {
        Context context = getContext();
        mChild = new VideoMeetingChildView(context);
        // Fixed tile size of 81 by 144 dp, converted to pixels for the current screen density.
        mChild.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dip2pxInt(context, 81), DensityUtil.dip2pxInt(context, 144)));
        // With a null type the tile starts hidden until a member is added.
        switchChild(false, null);
        return mChild;
    }

    @Override
    public void onChattingTimeUpdate(long chattingTime) {
        // do nothing.
    }

    @Override
    public void destroy() {
        super.destroy();

        mTarget = null;
        if (mChild != null) {
            // Hides the tile before destroying it, while mChild is still set so switchChild can
            // reach it.
            switchChild(false, null);
            mChild.destroy();
            mChild = null;
        }
    }

    @Override
    protected TextView obtainResetChattingTimeView() {
        return null;
    }

    @Override
    public void addMeetingMember(NamedUser data, VoipType voipType, boolean isSponsor) {

    }

    @Override
    public void addMeetingMember(SurfaceView surfaceView, NamedUser data, CallFlag callFlag, VoipType voipType, boolean isSponsor) {
        // Calls for the sponsor are ignored; only the other party's stream is displayed.
        if (!isSponsor) {
            mTarget = data;
            if (mChild != null) {
                mChild.setSurfaceView(surfaceView);
                mChild.setUserName(mTarget.getName());
                // Shows the surface first, then switchChild moves to the avatar if the camera is
                // off; for example, a member joining with the camera off ends on the image view.
                mChild.switchSurfaceViewAndImageView(VideoMeetingChildView.SURFACE_VIEW);
                switchChild(callFlag.isCameraOpened(), voipType);
            }
        }
    }

    @Override
    public void removeMeetingMember(NamedUser data) {
        if (mTarget != null && mTarget.equals(data)) {
            mTarget = null;
            if (mChild != null) {
                mChild.setSurfaceView(null);
                // A null type hides the tile and skips the avatar load, which matters because
                // mTarget is now null.
                switchChild(false, null);
            }
        }
    }

    @Override
    public void updateMeetingMember(NamedUser data, CallFlag callFlag, VoipType voipType) {
        if (mTarget != null && mTarget.equals(data)) {
            switchChild(callFlag.isCameraOpened(), voipType);
        }
    }

    /**
     * on true shows the surface; on false with a type, loads mTarget's avatar for that type and
     * shows the image; a null type hides the tile and loads nothing. In the callers here, a
     * non-null type is only passed once mTarget has been assigned.
     */
    private void switchChild(boolean on, VoipType voipType) {
        if (mChild != null) {
            mChild.setVisibility(voipType == null ? View.GONE : View.VISIBLE);
            if (on) {
                mChild.switchSurfaceViewAndImageView(VideoMeetingChildView.SURFACE_VIEW);
            } else if (voipType != null) {
                loadMemberImage(mChild.getImageView(), mTarget, voipType);
                mChild.switchSurfaceViewAndImageView(VideoMeetingChildView.IMAGE_VIEW);
            }
        }
    }
}
