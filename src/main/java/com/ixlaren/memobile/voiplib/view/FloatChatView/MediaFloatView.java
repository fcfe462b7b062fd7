/*
 * Abstract base for the floating call windows: each subclass supplies its layout and labels, and
 * this class adds avatar loading and a reset step on destroy. Avatar loads go through the service
 * passed to setImageService, so that must be called before any subclass calls loadMemberImage,
 * because the field starts out null. destroy writes the reset string into whichever label
 * obtainResetChattingTimeView returns.
 */
package com.ixlaren.memobile.voiplib.view.FloatChatView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.interf.IMediaChatUIBusiness;
import com.ixlaren.memobile.voiplib.view.FloatView;

/**
 * 媒体浮窗抽象类。
 */

public abstract class MediaFloatView extends FloatView implements IMediaChatUIBusiness {
    private TypedImageService mImageService;

    public MediaFloatView(Context context) {
        super(context);
    }

    public MediaFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageService(TypedImageService service) {
        mImageService = service;
    }

    protected void loadMemberImage(final ImageView iv, NamedUser data, VoipType voipType) {
        mImageService.loadUserHeadImg(iv, data, voipType,false);
    }

    @Override
    public void destroy() {
        TextView tv = obtainResetChattingTimeView();
        if (tv != null) {
            tv.setText(R.string.voiplib_chatting_time_reset);
        }
    }

    /**
     * Subclasses return their elapsed-time label here, or null when they show no time, in which
     * case destroy skips the reset.
     */
    protected abstract TextView obtainResetChattingTimeView();
}
