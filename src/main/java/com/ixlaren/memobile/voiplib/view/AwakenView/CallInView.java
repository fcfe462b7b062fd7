/*
 * Incoming-call screen. init registers this view as click handler for the accept, reply, hang-up
 * and take-up controls, and onClick routes each click to the matching OnCallInButtonClickListener
 * method. start and stop turn a looping ringtone and vibration on and off through the shared
 * RingPhoneManager and ShakePhoneManager, and mStarted guards both. showBlurBackground captures
 * the root view, blurs it three times with RenderScript and shows it in mIvBg. Passing false hides
 * mIvBg instead.
 */
package com.ixlaren.memobile.voiplib.view.AwakenView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.R2;
import com.ixlaren.memobile.voiplib.interf.OnCallInButtonClickListener;
import com.ixlaren.memobile.voiplib.manager.RingPhoneManager;
import com.ixlaren.memobile.voiplib.manager.ShakePhoneManager;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

public class CallInView extends AwakenView<OnCallInButtonClickListener> implements View.OnClickListener {
    @BindView(R2.id.mIvUser)
    ImageView mIvUser;
    @BindView(R2.id.mTvName)
    TextView mTvName;
    @BindView(R2.id.mBtnAccept)
    StateChangedButton mBtnAccept;
    @BindView(R2.id.mBtnCut)
    StateChangedButton mBtnCut;
    @BindView(R2.id.mIvBg)
    ImageView mIvBg;
    @BindView(R2.id.mBtnReply)
    TextView mBtnReply;
    @BindView(R2.id.tv_connecting_tips)
    TextView mTVConnectingTips;
    @BindView(R2.id.iv_take_up)
    ImageView mIVTakeUp;

    private OnCallInButtonClickListener mCallInButtonClickListener;
    /**
     * True between start and stop, so a repeated start does not restart ringing and a stop without
     * a start does not destroy the managers.
     */
    private boolean mStarted;
    /**
     * Only stored for isHandsFreeOn; no widget on this screen shows or changes it.
     */
    private boolean mSpeakerOn;

    public CallInView(Context context) {
        super(context);
    }

    public CallInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voiplib_view_calling_in;
    }

    @Override
    protected void init() {
        initListener();
    }

    public void start() {
        if(!mStarted) {
            // setLoop(true) keeps the ringtone repeating until stop destroys the manager.
            RingPhoneManager.get().init(getContext()).setLoop(true).playRing();
            ShakePhoneManager.get().init(getContext()).shake();
            mStarted = true;
        }
    }

    public void stop() {
        if(mStarted) {
            RingPhoneManager.get().destroy();
            ShakePhoneManager.get().destroy();
            mStarted = false;
        }
    }

    public void showConnectingTips() {
        mTVConnectingTips.setText(R.string.voiplib_is_connecting_please_waiting);
    }

    public void setHandsFreeOn(boolean isOn) {
        mSpeakerOn = isOn;
    }

    public boolean isHandsFreeOn() {
        return mSpeakerOn;
    }

    private void initListener() {
        mBtnAccept.setOnClickListener(this);
        mBtnReply.setOnClickListener(this);
        mBtnCut.setOnClickListener(this);
        mIVTakeUp.setOnClickListener(this);
    }

    @Override
    protected ImageView obtainMemberImageView() {
        return mIvUser;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored, and a view not registered in
        // initListener matches no branch.
        if(mCallInButtonClickListener != null) {
            if(v.equals(mBtnCut)) {
                mCallInButtonClickListener.onHangupClick(this);
            } else if(v.equals(mBtnAccept)) {
                mCallInButtonClickListener.onAcceptClick(this);
            } else if(v.equals(mBtnReply)) {
                mCallInButtonClickListener.onReplyClick(this);
            } else if(v.equals(mIVTakeUp)) {
                mCallInButtonClickListener.onTakeUpClick(this);
            }
        }
    }

    public void setOnAwakenButtonClickListener(OnCallInButtonClickListener listener) {
        mCallInButtonClickListener = listener;
    }

    @Override
    public void setTargetName(String targetName) {
        mTvName.setText(targetName);
    }

    public View getReplyView() {
        return mBtnReply;
    }

    /**
     * Only stops ringing and vibration; the listener and bound views stay as they are.
     */
    public void destroy() {
        stop();
    }

    public void showBlurBackground(boolean showBlur) {
        Bitmap bm = null;
        if(showBlur) {
            bm = getWindowBitmap();
            // Each pass blurs the same bitmap in place at radius 20, so the three passes add up to
            // a stronger blur.
            for(int i = 0; i < 3; i++) {
                bm = blur(bm);
            }
        }
        // With showBlur false, bm stays null, which clears and hides the background.
        setReplyBackground(bm);
    }

    private Bitmap getWindowBitmap() {
        View view = getRootView();

        view.setDrawingCacheEnabled(true);
        Bitmap drawingCache = view.getDrawingCache(true);
        // Takes a bitmap of the measured width and height from the cache before the cache is
        // disabled and destroyed below.
        Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        return bitmap;
    }

    /**
     * Blurs bkg in place and returns the same object. A new RenderScript context is created and
     * destroyed on every call.
     */
    private Bitmap blur(Bitmap bkg) {
        RenderScript rs = RenderScript.create(getContext());
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bkg);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(20);
        // Input and output are the same allocation; copyTo then writes the blurred pixels back
        // into bkg.
        blur.forEach(overlayAlloc);
        overlayAlloc.copyTo(bkg);
        rs.destroy();
        return bkg;
    }

    public void setReplyBackground(Bitmap image) {
        int visibility;
        if(image != null) {
            visibility = VISIBLE;
            mIvBg.setBackground(new BitmapDrawable(getResources(), image));
        } else {
            visibility = GONE;
            mIvBg.setBackground(null);
        }

        // Visibility is set only when it differs from the current value.
        if(visibility != mIvBg.getVisibility()) {
            mIvBg.setVisibility(visibility);
        }
    }

}
