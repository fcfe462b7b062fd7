/*
 * Adds video handling to MediaChatView: an avatar fallback for members without video and teardown
 * of the video surfaces on destroy. Subclasses supply that teardown and the camera button state.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.voiplib.interf.OnVideoButtonClickListener;
import com.ixlaren.memobile.voiplib.view.VideoMeetingChildView;

public abstract class VideoChatView<L extends OnVideoButtonClickListener> extends MediaChatView<L> {

    public VideoChatView(Context context) {
        super(context);
    }

    public VideoChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void childShowImage(VideoMeetingChildView child, NamedUser voipUser, VoipType voipType) {
        // Loads the member's picture into the child's image view and then switches the child to
        // show the image instead of its surface.
        showMeetingMemberImage(child.getImageView(), voipUser, voipType);
        child.switchSurfaceViewAndImageView(VideoMeetingChildView.IMAGE_VIEW);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after the base teardown, so subclasses' surface cleanup is the last step of
        // destroy.
        detachSurfaceViews();
    }

    protected abstract void detachSurfaceViews();

    //------------------------------view update--------------------------------
    public abstract void setVideoButtonVisibility(int visibility);

    public abstract void setCameraOn(boolean isOn);

    public abstract boolean isCameraOn();
}
