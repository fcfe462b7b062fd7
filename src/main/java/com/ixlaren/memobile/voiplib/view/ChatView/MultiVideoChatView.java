/*
 * Multi-party video call screen. A grid holds one tile per member, keyed by that member's
 * NamedUser. Tapping a tile moves it into a full-size frame, and tapping it again puts it back.
 * The call controller adds, updates and removes members; an add creates a tile only when the grid
 * has none for that user. Button taps go through onClick to the listener. The enlarged user's data
 * and view are shared state read by onItemClick, removeMeetingMember, updateMeetingMember and
 * detachSurfaceViews.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.voiplib.CallFlag;
import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.adapter.MultiVideoMeetingAdapter;
import com.ixlaren.memobile.voiplib.interf.OnVideoButtonClickListener;
import com.ixlaren.memobile.voiplib.view.VideoMeetingChildView;
import com.ixlaren.memobile.voiplib.view.VideoMeetingGridLayout;

/**
 * 多人视频通话界面
 */

public class MultiVideoChatView
        extends VideoChatView<OnVideoButtonClickListener>
        implements View.OnClickListener, VideoMeetingGridLayout.OnItemClickListener {
    // 放大显示会议参与人员的区域
    @BindView(R.id.fl_video_meeting_area)
    FrameLayout mFLVideoMeetingArea;
    // 会议视图显示网格
    @BindView(R.id.vmgl_video_meeting)
    VideoMeetingGridLayout<NamedUser> mVMGLVideoMeeting;
    // 标题
    @BindView(R.id.tv_title)
    TextView mTVTitle;
    // 静音按钮
    @BindView(R.id.tv_mute)
    TextView mTVMute;
    // 关闭摄像头按钮
    @BindView(R.id.tv_camera)
    TextView mTVCamera;
    // 扬声器，听筒 切换按钮
    @BindView(R.id.tv_speaker)
    TextView mTVSpeaker;
    // 翻转按钮
    @BindView(R.id.tv_switch_camera)
    TextView mTVSwitchCamera;
    // 邀请成员按钮
    @BindView(R.id.tv_inviting_members)
    TextView mTVInvitingMembers;
    /**
     * Take-up button; its tap is reported through onTakeUpClick and does not toggle its activated
     * state.
     */
    @BindView(R.id.tv_take_up)
    TextView mTVTakeUp;
    // 挂断按钮
    @BindView(R.id.iv_cut)
    ImageView mIVCut;

    // 放大显示的人员数据
    private NamedUser mEnlargeUserData;
    // 放大显示的人员View
    private View mEnlargeUserItem;

    // 人员加入的优先级
    private int mChildPriority;

    public MultiVideoChatView(Context context) {
        super(context);
    }

    public MultiVideoChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiVideoChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for window insets to be dispatched again once attached, using requestApplyInsets
        // from API 20 and the older requestFitSystemWindows below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            requestApplyInsets();
        } else {
            requestFitSystemWindows();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voiplib_view_multi_video_chat;
    }

    @Override
    protected void init() {
        initView();
        initListener();
    }

    private void initView() {
        // 设置标题
        mTVTitle.setText(R.string.voiplib_multi_meeting);

        // 设置适配器及布局方式
        mVMGLVideoMeeting.setAdapter(new MultiVideoMeetingAdapter());
        mVMGLVideoMeeting.setGuaranteeGridSquare(true);
        mVMGLVideoMeeting.setUseCustomLayout(false);
    }

    private void initListener() {
        // Every button shares this view's onClick, which tells them apart by identity.
        mVMGLVideoMeeting.setOnItemClickListener(this);
        mTVMute.setOnClickListener(this);
        mTVCamera.setOnClickListener(this);
        mTVSpeaker.setOnClickListener(this);
        mTVSwitchCamera.setOnClickListener(this);
        mTVInvitingMembers.setOnClickListener(this);
        mTVTakeUp.setOnClickListener(this);
        mIVCut.setOnClickListener(this);
    }

    @Override
    public void setSpeakerOn(boolean isOn) {
        // The button's activated flag is the only record of speaker state, and isSpeakerOn reads
        // it back; mic and camera work the same way.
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

    /**
     * Timer updates are ignored, consistent with getResetChattingTimeView returning null for this
     * screen.
     */
    @Override
    public void onChattingTimeUpdate(long chattingTime) {

    }

    @Override
    public void setVideoButtonVisibility(int visibility) {
        // The camera toggle and the switch-camera button are always shown or hidden together.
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
        return null;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped entirely and no toggle changes state.
        if (mButtonClickListener != null) {
            // The listener is told the state the button is about to enter; for example, an
            // activated mute button reports false and then becomes deactivated.
            boolean nextState = !v.isActivated();
            boolean needChange = false; // 是否需要切换状态
            if (v.equals(mTVMute)) {
                mButtonClickListener.onMicClick(this, nextState);
                needChange = true;
            } else if (v.equals(mTVSpeaker)) {
                mButtonClickListener.onSpeakerClick(this, nextState);
                needChange = true;
            } else if (v.equals(mTVCamera)) {
                mButtonClickListener.onCameraClick(this, nextState);
                needChange = true;
            } else if (v.equals(mIVCut)) {
                mButtonClickListener.onCutClick(this);
            } else if (v.equals(mTVSwitchCamera)) {
                mButtonClickListener.onCameraSwitchClick(this);
            } else if (v.equals(mTVTakeUp)) {
                mButtonClickListener.onTakeUpClick(this);
            }
            // Only mic, speaker and camera flip their activated flag, and only after the listener
            // has been notified; cut, switch camera and take-up are one-shot actions.
            if (needChange) {
                v.setActivated(nextState);
            }
        }
    }


    /**
     * The tile's grid priority is read before it is removed, so the restore handler can re-add it
     * at the same priority with the same data.
     */
    @Override
    public void onItemClick(ViewGroup container, View v) {
        // 保存优先级
        int layoutPriority = mVMGLVideoMeeting.getLayoutPriority(v);
        // 保存数据
        mEnlargeUserData = mVMGLVideoMeeting.getData(v);
        // 保存放大显示的人员
        mEnlargeUserItem = v;
        // 移除当前
        mVMGLVideoMeeting.removeView(v);
        // The moved surface is marked as a media overlay while enlarged and reset when it returns
        // to the grid.
        changeSurfaceViewOverlay(v, true);
        // 重设点击事件
        v.setOnClickListener(clickedView -> {
            hideAllNotEnlargeSurfaceView(false);
            mFLVideoMeetingArea.removeView(clickedView);
            changeSurfaceViewOverlay(clickedView, false);
            mVMGLVideoMeeting.addView(clickedView, mEnlargeUserData, layoutPriority);
            mEnlargeUserData = null;
            mEnlargeUserItem = null;
        });
        // Grid surfaces are hidden before the tile is placed in the frame, so no other video
        // surface is drawn alongside the enlarged one.
        hideAllNotEnlargeSurfaceView(true);
        mFLVideoMeetingArea.addView(v, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * 隐藏或显示所有未放大显示的SurfaceView
     *
     * @param isHide 是否隐藏所有未放大显示的SurfaceView
     */
    private void hideAllNotEnlargeSurfaceView(boolean isHide) {
        // Children may be bare SurfaceViews or VideoMeetingChildView wrappers; each kind is hidden
        // in its own way, and any other child is left alone.
        View child;
        for (int i = 0; i < mVMGLVideoMeeting.getChildCount(); i++) {
            child = mVMGLVideoMeeting.getChildAt(i);
            if (child instanceof SurfaceView) {
                child.setVisibility(isHide ? GONE : VISIBLE);
            } else if (child instanceof VideoMeetingChildView) {
                ((VideoMeetingChildView) child).hiddenSurfaceView(isHide);
            }
        }
    }

    /**
     * Views of any other type are ignored.
     */
    private static void changeSurfaceViewOverlay(View view, boolean isMediaOverlay) {
        if (view instanceof SurfaceView) {
            ((SurfaceView) view).setZOrderMediaOverlay(isMediaOverlay);
        } else if (view instanceof VideoMeetingChildView) {
            ((VideoMeetingChildView) view).setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    @Override
    public void addMeetingMember(NamedUser namedUser, VoipType voipType, boolean isMine) {
        // This audio-only path gives the tile no video surface, so it shows the member image.
        VideoMeetingChildView childView = addMeetingMemberInternal(namedUser, isMine);
        childShowImage(childView, namedUser, voipType);
    }

    @Override
    public void addMeetingMember(SurfaceView videoView, NamedUser namedUser, CallFlag callFlag, VoipType voipType, boolean isMine) {
        VideoMeetingChildView childView = addMeetingMemberInternal(namedUser, isMine);
        childView.setSurfaceView(videoView);
        // 是否打开摄像头
        if (callFlag == null || callFlag.isCameraOpened()) {
            childView.switchSurfaceViewAndImageView(VideoMeetingChildView.SURFACE_VIEW);
        } else {
            childShowImage(childView, namedUser, voipType);
        }
    }

    /**
     * Existing tiles are reused as they are; their priority is not changed and the counter is not
     * advanced.
     */
    private VideoMeetingChildView addMeetingMemberInternal(NamedUser data, boolean isMine) {
        VideoMeetingChildView childView =
                (VideoMeetingChildView) mVMGLVideoMeeting.findViewByData(data);
        boolean needToAddChild = false;
        if (childView == null) {
            childView = createMeetingChild(getContext(), data);
            needToAddChild = true;
        }
        if (isMine) {
            if (needToAddChild) {
                mVMGLVideoMeeting.addView(childView, data, 0);
            }
        } else {
            if (needToAddChild) {
                // The pre-increment gives the first remote member priority 1 and the next one 2,
                // while the own user always gets 0. The counter never goes down when members are
                // removed.
                mVMGLVideoMeeting.addView(childView, data, ++mChildPriority);
            }
        }
        return childView;
    }

    private static VideoMeetingChildView createMeetingChild(Context context, NamedUser namedUser) {
        VideoMeetingChildView childView = new VideoMeetingChildView(context);
        childView.setUserName(namedUser.getName());
        return childView;
    }

    @Override
    public void removeMeetingMember(NamedUser data) {
        View childView = mVMGLVideoMeeting.findViewByData(data);
        // An enlarged member is not in the grid, so removal falls back to the frame. The grid
        // surfaces are shown again, and the tile is dropped without being put back into the grid.
        if (childView == null && mEnlargeUserItem != null && mEnlargeUserData.equals(data)) {
            hideAllNotEnlargeSurfaceView(false);
            mFLVideoMeetingArea.removeView(mEnlargeUserItem);
            changeSurfaceViewOverlay(mEnlargeUserItem, false);
            mEnlargeUserData = null;
            mEnlargeUserItem = null;
            return;
        }
        mVMGLVideoMeeting.removeView(childView);
    }

    @Override
    public void updateMeetingMember(NamedUser voipUser, CallFlag callFlag, VoipType voipType) {
        View child = mVMGLVideoMeeting.findViewByData(voipUser);
        VideoMeetingChildView childView = null;
        if (child != null && child instanceof VideoMeetingChildView) {
            childView = (VideoMeetingChildView) child;
        } else if (mEnlargeUserItem != null && mEnlargeUserData.equals(voipUser)) {
            childView = (VideoMeetingChildView) mEnlargeUserItem;
        }
        if (childView != null) {
            // Camera off shows the member image; camera on switches the tile to its video surface.
            int switchWho = callFlag.isCameraOpened() ? VideoMeetingChildView.SURFACE_VIEW : VideoMeetingChildView.IMAGE_VIEW;
            if (switchWho == VideoMeetingChildView.IMAGE_VIEW) {
                childShowImage(childView, voipUser, voipType);
            } else {
                childView.switchSurfaceViewAndImageView(switchWho);
            }
        }
    }

    @Override
    protected void detachSurfaceViews() {
        // 如果大图显示则恢复原来状态
        if (mEnlargeUserItem != null) {
            // performClick runs the restore handler, which returns the enlarged tile to the grid
            // so that the loop below also destroys it.
            mEnlargeUserItem.performClick();
        }
        // 停止子View
        View childView;
        for (int i = 0; i < mVMGLVideoMeeting.getChildCount(); i++) {
            childView = mVMGLVideoMeeting.getChildAt(i);
            if (childView instanceof VideoMeetingChildView) {
                ((VideoMeetingChildView) childView).destroy();
            }
        }
        // The grid is emptied only after every child has been destroyed.
        mVMGLVideoMeeting.removeAllViews();
    }
}
