/*
 * Base for the call screens shown while a call rings or connects. Subclasses supply ringing start
 * and stop, the connecting text, a listener of type L, the name and hands-free state, and the
 * ImageView for the other party's head image. loadTargetImage relies on setImageService having
 * been called first.
 */
package com.ixlaren.memobile.voiplib.view.AwakenView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.voiplib.interf.OnAwakenButtonClickListener;
import com.ixlaren.memobile.voiplib.view.BaseCustomView;

public abstract class AwakenView<L extends OnAwakenButtonClickListener> extends BaseCustomView {
    private TypedImageService mImageService;

    public AwakenView(Context context) {
        super(context);
    }

    public AwakenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AwakenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void start();

    public abstract void stop();

    public abstract void showConnectingTips();

    public abstract void setOnAwakenButtonClickListener(L listener);

    public abstract void setTargetName(String targetName);

    public void setImageService(TypedImageService imageService) {
        mImageService = imageService;
    }

    /**
     * Does nothing while no image service is set, so it must come after setImageService. The false
     * argument is passed on unchanged.
     */
    public void loadTargetImage(NamedUser data, VoipType voipType) {
        if (mImageService != null) {
            mImageService.loadUserHeadImg(obtainMemberImageView(), data, voipType, false);
        }
    }

    /**
     * Called on each loadTargetImage, so the returned view must already be bound by then.
     */
    protected abstract ImageView obtainMemberImageView();

    public abstract void setHandsFreeOn(boolean isOn);

    public abstract boolean isHandsFreeOn();
}
