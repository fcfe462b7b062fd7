/*
 * Abstract base for call screens built on BaseCustomView. It holds a button listener of type L,
 * which subclasses call on taps, and an optional image service for member avatars. Callers set
 * both after construction. showMeetingMemberImage does nothing until the service is set, and does
 * nothing again after destroy clears it. Subclasses supply the mic, speaker and chatting-time
 * views and their state.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.voiplib.interf.IMediaChatUIBusiness;
import com.ixlaren.memobile.voiplib.interf.OnMediaButtonClickListener;
import com.ixlaren.memobile.voiplib.view.BaseCustomView;

/**
 * 音视频通话界面
 */

public abstract class MediaChatView<L extends OnMediaButtonClickListener>
        extends BaseCustomView
        implements IMediaChatUIBusiness {
    private TypedImageService mImageService;
    protected L mButtonClickListener;

    public MediaChatView(Context context) {
        super(context);
    }

    public MediaChatView(Context context, AttributeSet attrs) {
        // The two-argument form passes a defStyleAttr of 0 rather than delegating to the
        // one-argument constructor.
        super(context, attrs, 0);
    }

    public MediaChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnButtonClickListener(L listener) {
        mButtonClickListener = listener;
    }

    public void setImageService(TypedImageService imageService) {
        mImageService = imageService;
    }

    /**
     * 加载会议人员图片
     */
    protected void showMeetingMemberImage(ImageView iv, NamedUser data, VoipType voipType) {
        // A missing image service is tolerated, so avatar loading is silently skipped before
        // setImageService and after destroy.
        if (mImageService != null) {
            mImageService.loadUserHeadImg(iv, data, voipType, false);
        }
    }

    @Override
    public void destroy() {
        // Only the image service is released here; the button listener stays set.
        mImageService = null;
    }

    protected abstract TextView getResetChattingTimeView();

    public abstract boolean isMicOn();

    public abstract boolean isSpeakerOn();

    public abstract void setMicOn(boolean isOn);

    public abstract void setSpeakerOn(boolean isOn);
}
