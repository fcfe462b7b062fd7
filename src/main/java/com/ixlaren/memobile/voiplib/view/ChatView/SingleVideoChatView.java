/*
 * Lays out a one-to-one video call with a full-size container and a small draggable container,
 * starting with the local participant's child in the small one and the remote participant's child
 * in the big one. Button taps go to mButtonClickListener, and the mic, speaker and camera buttons
 * flip their activated state after the callback. A tap on the small container swaps the two
 * children and their overlay flags; a drag moves it within its parent. Members are bound to a
 * child through a view tag holding the NamedUser. A second tag holds a visibility flag that
 * changeChildVisibility uses to re-parent the children, so the remote child takes the big
 * container whenever it is visible.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.utils.TimeUtils;
import com.ixlaren.memobile.voiplib.CallFlag;
import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.interf.OnSingleVideoButtonClickListener;
import com.ixlaren.memobile.voiplib.view.VideoMeetingChildView;

/**
 * 一对一视频聊天
 */

public class SingleVideoChatView
        extends VideoChatView<OnSingleVideoButtonClickListener>
        implements View.OnClickListener, View.OnTouchListener {

    //-------------------Component------------------------
    @BindView(R.id.fl_big_parent)
    FrameLayout mFLBigParent;
    @BindView(R.id.fl_small_parent)
    FrameLayout mFLSmallParent;

    //操作区
    @BindView(R.id.ll_btn_area)
    LinearLayout mLLBtnArea;
    @BindView(R.id.tv_chatting_tips)
    TextView mTVChattingTips;
    @BindView(R.id.tv_mute)
    TextView mTVMute;
    @BindView(R.id.tv_camera)
    TextView mTVCamera;
    @BindView(R.id.tv_speaker)
    TextView mTVSpeaker;
    @BindView(R.id.tv_switch_camera)
    TextView mTVSwitchCamera;
    @BindView(R.id.tv_take_up)
    TextView mTVTakeUp;
    @BindView(R.id.iv_cut)
    ImageView mIVCut;

    //prompt
    @BindView(R.id.tv_leave_tips)
    TextView mTVLeaveTips;

    /**
     * The local participant's child view; selected by addMeetingMember when self is true, and
     * created in the small container.
     */
    VideoMeetingChildView mVMCVSelf;
    VideoMeetingChildView mVMCVTarget;

    /**
     * Walked by changeChildVisibility in this order, self before target, so the self child is
     * placed or removed before the target is reconciled.
     */
    VideoMeetingChildView[] mChildren;

    //获取合适的最小滑动距离
    private int mTouchSlop;

    public SingleVideoChatView(Context context) {
        super(context);
    }

    public SingleVideoChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleVideoChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voiplib_view_single_video_chat;
    }

    @Override
    protected void init() {
        initView();
        initListener();
        // Density-scaled distance in pixels that a finger may move before onTouch treats the
        // gesture as a drag instead of a tap.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    private void initView() {
        //init small parent
        mVMCVSelf = new VideoMeetingChildView(getContext());
        // Marks the child in the small container as a media overlay so it draws above the one in
        // the big container; exchangeChild and changeChildVisibility keep this flag on whichever
        // child sits in the small container.
        mVMCVSelf.setZOrderMediaOverlay(true);
        mFLSmallParent.addView(mVMCVSelf, obtainChildParams());
        //init big parent
        mVMCVTarget = new VideoMeetingChildView(getContext());
        mVMCVTarget.setZOrderMediaOverlay(false);
        mFLBigParent.addView(mVMCVTarget, obtainChildParams());

        mChildren = new VideoMeetingChildView[]{mVMCVSelf, mVMCVTarget};
    }

    /**
     * Each call builds a new params object, so no two children share one; both containers fill
     * their child completely.
     */
    private FrameLayout.LayoutParams obtainChildParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initListener() {
        mFLBigParent.setOnClickListener(this);
        mFLSmallParent.setOnClickListener(this);

        mTVMute.setOnClickListener(this);
        mTVCamera.setOnClickListener(this);
        mTVSpeaker.setOnClickListener(this);
        mTVSwitchCamera.setOnClickListener(this);
        mTVTakeUp.setOnClickListener(this);
        mIVCut.setOnClickListener(this);
        //支持拖动小父视图，点击时交换显示内容的位置
        mFLSmallParent.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener every tap is ignored, including the window swap and the button-area
        // toggle, which do not use the listener.
        if (mButtonClickListener == null) {
            return;
        }

        //点击后控制按钮应处于的激活状态
        boolean isActive = !view.isActivated();
        //标记是否需要重设激活状态
        boolean isResetActiveState = false;

        // Only mic, speaker and camera toggle their state; e.g. tapping mTVMute while not
        // activated passes true to onMicClick and then marks the button activated.
        if (view.equals(mTVMute)) {
            mButtonClickListener.onMicClick(this, isActive);
            isResetActiveState = true;
        } else if (view.equals(mTVSpeaker)) {
            mButtonClickListener.onSpeakerClick(this, isActive);
            isResetActiveState = true;
        } else if (view.equals(mTVCamera)) {
            mButtonClickListener.onCameraClick(this, isActive);
            isResetActiveState = true;
        } else if (view.equals(mIVCut)) {
            mButtonClickListener.onCutClick(this);
        } else if (view.equals(mTVSwitchCamera)) {
            mButtonClickListener.onCameraSwitchClick(this);
        } else if (view.equals(mTVTakeUp)) {
            mButtonClickListener.onTakeUpClick(this);
        } else if (view.equals(mFLSmallParent)) {
            //将小窗口和大窗口内容进行交换
            exchangeChild();
        } else if (view.equals(mFLBigParent)) {
            //显示or隐藏操作区
            changeButtonAreaVisibility();
        }

        // Activation is set after the callback, so during the callback isMicOn, isSpeakerOn and
        // isCameraOn still report the old state.
        if (isResetActiveState) {
            view.setActivated(isActive);
        }
    }

    //---------------Touch---------------------
    private float mLastTouchX;
    private float mLastTouchY;
    private float mDownTouchX;
    private float mDownTouchY;
    /**
     * True until the finger passes mTouchSlop from the down point on either axis; once false it
     * stays false for the rest of the gesture.
     */
    private boolean mPerformClick;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger; coordinates
        // relative to the view would shift with every step of the drag.
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        float moveX;
        float moveY;
        ViewParent viewParent;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPerformClick = true;
                mLastTouchX = mDownTouchX = rawX;
                mLastTouchY = mDownTouchY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (mPerformClick) {
                    view.performClick();
                }
                mLastTouchX = mLastTouchY = mDownTouchX = mDownTouchY = 0f;
                // Reset to true so that a later gesture starts as a possible tap even if
                // ACTION_DOWN is missed.
                mPerformClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPerformClick) {
                    // Example: slop 24 px, down at (100,100), move to (110,130): |dy| = 30 > 24,
                    // so the gesture becomes a drag and ACTION_UP will not click.
                    mPerformClick = !(Math.abs(rawX - mDownTouchX) > mTouchSlop || Math.abs(rawY - mDownTouchY) > mTouchSlop);
                }
                //判断是否可以进行拖动
                if (!mPerformClick) {
                    // The delta is taken from the previous event, not from the down point; because
                    // the last position is also updated while inside the slop, the view does not
                    // jump by the slop distance when dragging starts.
                    moveX = rawX - mLastTouchX;
                    moveY = rawY - mLastTouchY;
                    viewParent = view.getParent();
                    View curParent = null;
                    // Bounds are checked only when the parent is a View; otherwise both deltas are
                    // applied as translation with no clamping.
                    if (viewParent != null && viewParent instanceof View) {
                        curParent = (View) viewParent;
                    }

                    boolean moveOverX = false;
                    boolean moveOverY = false;
                    if (curParent != null) {
                        moveOverX = moveOverY = true;
                        int parentWidth = curParent.getWidth();
                        int parentHeight = curParent.getHeight();
                        int childWidth = view.getWidth();
                        int childHeight = view.getHeight();

                        // getX includes the current translation. Example: parent 1080 wide, child
                        // 300, x 790 and moveX 20 give 810, and 810 + 300 > 1080, so x is pinned
                        // to 780, the right edge.
                        float tempX = view.getX() + moveX;
                        if (tempX < 0) {
                            view.setX(0);
                        } else if ((tempX + childWidth) > parentWidth) {
                            view.setX(parentWidth - childWidth);
                        } else {
                            moveOverX = false;
                        }

                        float tempY = view.getY() + moveY;
                        if (tempY < 0) {
                            view.setY(0);
                        } else if ((tempY + childHeight) > parentHeight) {
                            view.setY(parentHeight - childHeight);
                        } else {
                            moveOverY = false;
                        }
                    }
                    // On an axis that was clamped, setX or setY has already placed the view, so
                    // the delta is not added to the translation as well.
                    if (!moveOverX) {
                        view.setTranslationX(view.getTranslationX() + moveX);
                    }
                    if (!moveOverY) {
                        view.setTranslationY(view.getTranslationY() + moveY);
                    }
                }
                mLastTouchX = rawX;
                mLastTouchY = rawY;
                break;
            default:
                break;
        }

        // Returning true on every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // requestApplyInsets exists from API 20; older versions fall back to
        // requestFitSystemWindows so the window dispatches insets again once this view is
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            requestApplyInsets();
        } else {
            requestFitSystemWindows();
        }
    }

    @Override
    protected void detachSurfaceViews() {
        if (mVMCVSelf != null) {
            mVMCVSelf.destroy();
            setChildVisible(mVMCVSelf, null);
        }
        if (mVMCVTarget != null) {
            mVMCVTarget.destroy();
            setChildVisible(mVMCVTarget, null);
        }
    }

    //--------------------------------------view update----------------------------------
    @Override
    public void setSpeakerOn(boolean isOn) {
        mTVSpeaker.setActivated(isOn);
    }

    @Override
    public boolean isSpeakerOn() {
        return mTVSpeaker.isActivated();
    }

    @Override
    public void setMicOn(boolean isOn) {
        mTVMute.setActivated(isOn);
    }

    @Override
    public boolean isMicOn() {
        return mTVMute.isActivated();
    }

    @Override
    public void onChattingTimeUpdate(long timeMille) {
        String time = TimeUtils.formatTime(timeMille);
        mTVChattingTips.setText(time);

        // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left icon; it
        // is set on the first update only and left unchanged on later ticks.
        Drawable[] drawables = mTVChattingTips.getCompoundDrawables();
        if (drawables[0] == null) {
            mTVChattingTips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voiplib_icon_chatting_time, 0, 0, 0);
        }
    }

    @Override
    public void setVideoButtonVisibility(int visibility) {
        // The camera toggle and camera switch are always shown or hidden together.
        changeViewVisibility(mTVCamera, visibility);
        changeViewVisibility(mTVSwitchCamera, visibility);
    }

    @Override
    public void setCameraOn(boolean isOn) {
        mTVCamera.setActivated(isOn);
    }

    @Override
    public boolean isCameraOn() {
        return mTVCamera.isActivated();
    }

    @Override
    protected TextView getResetChattingTimeView() {
        return mTVChattingTips;
    }

    //--------------------------------------member---------------------------------
    @Override
    public void addMeetingMember(NamedUser voipUser, VoipType voipType, boolean self) {
        // The self flag picks the slot: true uses the small-started self child, false the target
        // child.
        VideoMeetingChildView child = obtainChildViewInParent(self);
        bindDataToView(child, voipUser);
        childShowImage(child, voipUser, voipType);
        // Any member joining hides the leave tip shown by removeMeetingMember.
        changeViewVisibility(mTVLeaveTips, View.GONE);
    }

    @Override
    public void addMeetingMember(SurfaceView surfaceView, NamedUser voipUser, CallFlag callFlag, VoipType voipType, boolean self) {
        VideoMeetingChildView child = obtainChildViewInParent(self);
        bindDataToView(child, voipUser);
        // The surface version shows video instead of the avatar, and whether the child is shown,
        // and where, depends on callFlag reporting an open camera.
        child.setSurfaceView(surfaceView);
        child.switchSurfaceViewAndImageView(VideoMeetingChildView.SURFACE_VIEW);
        changeChildVisibility(child, callFlag.isCameraOpened());
        changeViewVisibility(mTVLeaveTips, View.GONE);
    }

    @Override
    public void removeMeetingMember(NamedUser voipUser) {
        // Unbinds the user, drops the surface and hides the child, which may re-parent the other
        // child; the leave tip appears only when the remote member leaves.
        VideoMeetingChildView foundView = findViewByData(voipUser);
        if (foundView != null) {
            bindDataToView(foundView, null);
            foundView.setSurfaceView(null);
            changeChildVisibility(foundView, false);
            if (foundView.equals(mVMCVTarget)) {
                changeViewVisibility(mTVLeaveTips, View.VISIBLE);
            }
        }
    }

    @Override
    public void updateMeetingMember(NamedUser voipUser, CallFlag callFlag, VoipType voipType) {
        // Only the camera state is applied; a user not bound to either child is ignored.
        VideoMeetingChildView foundView = findViewByData(voipUser);
        if (foundView != null) {
            changeChildVisibility(foundView, callFlag.isCameraOpened());
        }
    }

    //------------------------------Data Bind-----------------------------------

    private VideoMeetingChildView obtainChildViewInParent(boolean selfChild) {
        return selfChild
                ? mVMCVSelf
                : mVMCVTarget;
    }

    /**
     * Passing null unbinds the child, after which findViewByData no longer matches it.
     */
    private void bindDataToView(View childGroup, NamedUser data) {
        childGroup.setTag(R.id.voiplib_named_user, data);
    }

    /**
     * The self child is checked before the target; null is returned when neither child's bound
     * user equals voipUser.
     */
    private VideoMeetingChildView findViewByData(NamedUser voipUser) {
        VideoMeetingChildView foundChild = null;
        NamedUser viewData = obtainDataFromView(mVMCVSelf);
        if (viewData != null && viewData.equals(voipUser)) {
            foundChild = mVMCVSelf;
        } else {
            viewData = obtainDataFromView(mVMCVTarget);
            if (viewData != null && viewData.equals(voipUser)) {
                foundChild = mVMCVTarget;
            }
        }
        return foundChild;
    }

    private NamedUser obtainDataFromView(View v) {
        if (v == null) {
            return null;
        }
        return (NamedUser) v.getTag(R.id.voiplib_named_user);
    }

    //----------------------------FrameLayout UI Manager--------------------------------

    private void changeButtonAreaVisibility() {
        // VISIBLE becomes GONE, and GONE or INVISIBLE becomes VISIBLE.
        int visibility = mLLBtnArea.getVisibility();
        mLLBtnArea.setVisibility(visibility == View.VISIBLE
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * 交换大小窗口中View的位置
     */
    private void exchangeChild() {
        // If either child has been detached, for example hidden by changeChildVisibility, no swap
        // happens.
        ViewParent selfParent = mVMCVSelf.getParent();
        ViewParent targetParent = mVMCVTarget.getParent();
        if (selfParent == null || targetParent == null) {
            return;
        }

        //------------------------self child---------------------------
        int childIndex = mFLSmallParent.indexOfChild(mVMCVSelf);
        //true: self被放在了小窗口中
        boolean isSelfInSmallParent = childIndex >= 0;
        // Example: self in small, target in big: self moves to big with overlay false, target
        // moves to small with overlay true.
        if (isSelfInSmallParent) {
            mFLSmallParent.removeViewAt(childIndex);
            mFLBigParent.addView(mVMCVSelf, obtainChildParams());
        } else {
            mFLBigParent.removeView(mVMCVSelf);
            mFLSmallParent.addView(mVMCVSelf, obtainChildParams());
        }
        // The flag is negated because self now sits in the other container: overlay is on only
        // when it moved into the small one.
        mVMCVSelf.setZOrderMediaOverlay(!isSelfInSmallParent);

        //----------------------target child--------------------------
        childIndex = mFLBigParent.indexOfChild(mVMCVTarget);
        boolean isTargetInBigParent = childIndex >= 0;
        if (isTargetInBigParent) {
            mFLBigParent.removeViewAt(childIndex);
            mFLSmallParent.addView(mVMCVTarget, obtainChildParams());
        } else {
            mFLSmallParent.removeView(mVMCVTarget);
            mFLBigParent.addView(mVMCVTarget, obtainChildParams());
        }
        // The target moved out of the big container when isTargetInBigParent is true, so it is now
        // in the small one and needs the overlay.
        mVMCVTarget.setZOrderMediaOverlay(isTargetInBigParent);
    }

    /**
     * 根据显示的内容管理各个ChildView的显示和位置
     */
    private void changeChildVisibility(VideoMeetingChildView childGroup, boolean isVisible) {
        // Stores the flag, then makes each child's parent match its flag. A visible detached
        // target always takes the big container and pushes what was there into the small one. A
        // visible detached self goes to whichever container is empty, big first. A hidden attached
        // child is removed, and if it left the big container the small container's children move
        // up so the big one is not left empty.
        setChildVisible(childGroup, isVisible);

        ViewParent parent;

        for (VideoMeetingChildView curChild : mChildren) {
            parent = curChild.getParent();
            if (getChildVisible(curChild)) {
                if (parent == null) {
                    //Child has removed
                    if (curChild.equals(mVMCVTarget)) {
                        //gotta put target view in BigParent:
                        //move the views in BigParent to SmallParent first
                        for (VideoMeetingChildView child : mChildren) {
                            //check child exists
                            int indexOfView = mFLBigParent.indexOfChild(child);
                            if (indexOfView >= 0) {
                                mFLBigParent.removeViewAt(indexOfView);
                                //mustn't over target's z-order
                                mFLSmallParent.addView(child, obtainChildParams());
                                child.setZOrderMediaOverlay(true);
                            }
                        }
                        //target
                        mFLBigParent.addView(curChild, obtainChildParams());
                        curChild.setZOrderMediaOverlay(false);
                    } else {
                        //self or unknown
                        boolean setOverlay = false;
                        // Example: target hidden and detached, self shown again: the big container
                        // is empty, so self fills it without the overlay.
                        if (mFLBigParent.getChildCount() == 0) {
                            mFLBigParent.addView(curChild, obtainChildParams());
                        } else if (mFLSmallParent.getChildCount() == 0) {
                            mFLSmallParent.addView(curChild, obtainChildParams());
                            //self
                            setOverlay = true;
                        }
                        // When both containers are occupied the child stays detached and only its
                        // overlay flag is cleared.
                        curChild.setZOrderMediaOverlay(setOverlay);
                    }
                }
            } else {
                if (parent != null) {
                    //Child has added
                    if (parent.equals(mFLBigParent)) {
                        //remove child from BigParent and move SmallParent's views into BigParent
                        mFLBigParent.removeView(curChild);

                        for (VideoMeetingChildView child : mChildren) {
                            int indexOfView = mFLSmallParent.indexOfChild(child);
                            if (indexOfView >= 0) {
                                //has self, now reset it's z-order
                                mFLSmallParent.removeViewAt(indexOfView);
                                mFLBigParent.addView(child, obtainChildParams());
                                // A child moved up from the small container loses its overlay
                                // since nothing sits above it now.
                                child.setZOrderMediaOverlay(false);
                            }
                        }
                    } else if (parent.equals(mFLSmallParent)) {
                        mFLSmallParent.removeView(curChild);
                    }
                }
            }
        }
    }

    /**
     * Boxed so that null can clear the tag, which getChildVisible reads as visible.
     */
    private void setChildVisible(VideoMeetingChildView child, Boolean visible) {
        child.setTag(R.id.voiplib_child_visible, visible);
    }

    private boolean getChildVisible(VideoMeetingChildView child) {
        Object obj = child.getTag(R.id.voiplib_child_visible);
        // A tag never set, or cleared to null, counts as visible.
        return obj == null || (Boolean) obj;
    }
}
