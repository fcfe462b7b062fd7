package com.ixlaren.memobile.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlaren.memobile.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A user's or group's head image. It shows what ImageManager loaded into it and loads it again
 * when an AvatarModifyEvent names the same id (e.g. a group's members changed).
 */
public class AvatarView extends ImageView {

    private String mId;
    private String mName;
    private String mChatTypeCode;
    private boolean mCircleTransform;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * What the view shows, kept by ImageManager for reloading.
     */
    void bind(String id, String name, String chatTypeCode, boolean circleTransform) {
        mId = id;
        mName = name;
        mChatTypeCode = chatTypeCode;
        mCircleTransform = circleTransform;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventManager.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModEvent(AvatarModifyEvent event) {
        if (mId != null && mId.equals(event.getId())) {
            String name = event.getName() != null ? event.getName() : mName;
            ImageManager.get().loadHeadImg(this, mId, name, mChatTypeCode, mCircleTransform);
        }
    }
}
