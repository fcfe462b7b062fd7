/*
 * Runs the screen of a single voice or video call, routed at "/voip/ui/chatting". The call
 * direction chooses an incoming or outgoing ringing view, and initData fills that view and asks
 * for permissions. Only when every permission is granted is the call handed to the presenter.
 * After that, presenter callbacks keep userHolderList, one holder per user. Each change is sent
 * either to the float-window service while it is bound or to a full-screen MediaChatView, whose
 * type depends on the member count and whether any camera is on; building that view removes the
 * ringing view. When the activity stops without finishing it binds FloatWindowService and moves to
 * the back, and when the service goes away the full-screen view is rebuilt from saved button
 * state.
 */
package com.ixlaren.memobile.voiplib;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.ixlaren.annotations.Autowired;
import com.ixlaren.annotations.XRoute;
import com.ixlaren.memobile.LogsKt;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.memobile.mm.VoipChattingSourceAction;
import com.ixlaren.memobile.mm.VoipMediaType;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.pattern.PatternActivity;
import com.ixlaren.memobile.utils.FloatWindowUtil;
import com.ixlaren.memobile.utils.FloatWindowUtil.OnFWPDeniedListener;
import com.ixlaren.memobile.utils.PermissionUIUtils;
import com.ixlaren.memobile.voiplib.VideoChatContract.Presenter;
import com.ixlaren.memobile.voiplib.engine.VoipClient;
import com.ixlaren.memobile.voiplib.entity.VideoChatUserHolder;
import com.ixlaren.memobile.voiplib.interf.IMediaChatUIBusiness;
import com.ixlaren.memobile.voiplib.interf.OnCallInButtonClickListener;
import com.ixlaren.memobile.voiplib.interf.OnCallOutButtonClickListener;
import com.ixlaren.memobile.voiplib.interf.OnSingleVideoButtonClickListener;
import com.ixlaren.memobile.voiplib.interf.OnVideoButtonClickListener;
import com.ixlaren.memobile.voiplib.interf.OnVoiceButtonClickListener;
import com.ixlaren.memobile.voiplib.manager.SensorScreenManager;
import com.ixlaren.memobile.voiplib.service.FloatWindowService;
import com.ixlaren.memobile.voiplib.service.FloatWindowService.ServiceLifeCycleListener;
import com.ixlaren.memobile.voiplib.view.AwakenView.AwakenView;
import com.ixlaren.memobile.voiplib.view.AwakenView.CallInView;
import com.ixlaren.memobile.voiplib.view.AwakenView.CallOutView;
import com.ixlaren.memobile.voiplib.view.ChatView.MediaChatView;
import com.ixlaren.memobile.voiplib.view.ChatView.MultiVideoChatView;
import com.ixlaren.memobile.voiplib.view.ChatView.SingleVideoChatView;
import com.ixlaren.memobile.voiplib.view.ChatView.VideoChatView;
import com.ixlaren.memobile.voiplib.view.ChatView.VoiceChatView;
import com.ixlaren.memobile.voiplib.view.PopupReplyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view callbacks and every button-listener interface, so the ringing
 * views, the media views and the float-window service all call back into this one object.
 */
@XRoute(path = "/voip/ui/chatting")
public class MediaChatActivity extends PatternActivity<Presenter> implements ServiceConnection,
        OnFWPDeniedListener, VideoChatContract.View,
        OnCallInButtonClickListener, OnCallOutButtonClickListener,
        OnSingleVideoButtonClickListener, OnVideoButtonClickListener, OnVoiceButtonClickListener,
        ServiceLifeCycleListener {

    /**
     * 动态权限请求码
     */
    private static final int PERMISSION_BASE_REQUEST_CODE = 1;
    /**
     * Request code for the float-window permission page started from onServiceDestroy; its result
     * is handled in onActivityResult. It differs from the runtime-permission code 1.
     */
    private static final int PERMISSION_FLOAT_WINDOW_REQUEST_CODE = 2;

    /**
     * Requested all at once in initData. If any of them is denied, the screen shows a dialog and
     * then finishes.
     */
    private static final String[] PERMISSION_MANIFEST = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 当前音视频类型(点对点/群聊)
     */
    private VoipType mVoipType;
    /**
     * 本次通话媒体类型为是否允许视频/音频/默认
     */
    private VoipMediaType mVoipMediaType;
    /**
     * 当前 Activity 类型为请求(CallOut)/($CallIn)唤醒
     */
    private VoipChattingSourceAction mVoipAction;

    /**
     * 当前开启本次通话的参与成员
     */
    @Autowired(required = true)
    NamedUser source;
    /**
     * 音视频通话类型-点对点时为目标通话用户/群组类型时为所聊的群组
     */
    @Autowired(required = true)
    NamedUser target;
    /**
     * 登录的账号
     */
    @Autowired(required = true)
    NamedUser self;
    /**
     * Turned into an enum with VoipType.valueOf in initData, which throws for null or for a name
     * that is not a constant.
     */
    @Autowired(required = true)
    String voipType;
    @Autowired(required = true)
    String voipMediaType;
    /**
     * Not read by the activity itself; it is only passed on to the presenter in initDataInternal.
     */
    @Autowired(required = true)
    String callId;
    /**
     * Parsed in initRootView. Only RECEIVING and CALLING create a ringing view.
     */
    @Autowired(required = true)
    String voipChattingSourceAction;
    /**
     * 当前登录的图片服务
     */
    @Autowired(required = true)
    TypedImageService typedImageService;
    /**
     * 本次参与的成员
     */
    @Autowired(required = true)
    List<NamedUser> participants;
    /**
     * 该Activity在前后台切换保存本次参与会议的成员信息
     */
    private final List<VideoChatUserHolder> userHolderList = new ArrayList<>();

    /**
     * 唤醒界面
     */
    private AwakenView mAwakenView;
    /**
     * 被唤醒界面
     */
    private MediaChatView mMediaChatView;
    /**
     * 悬浮窗服务
     */
    private FloatWindowService mFloatWindowService;
    /**
     * Set to true by a successful bindService and cleared only in onServiceDestroy and destroyAll.
     * Together with mFloatWindowService it stops startFloatWindowService from binding a second
     * time.
     */
    private boolean mBoundService;
    /**
     * onPause (when finishing) and onDestroy both call destroyAll. This flag makes sure the
     * teardown runs once.
     */
    private boolean mDestroy;
    /**
     * 资源消耗型组件
     * 屏幕传感器(监控屏幕是否点亮)
     */
    private SensorScreenManager mSsm;

    /**
     * The last call time reported by the presenter. It is replayed to a newly connected float
     * window and to each newly built media view.
     */
    private long mChattingTimeMs;

    /**
     * Set once the button state has been captured. The forced rebuild in ignoreOrCheckDiffDestroy
     * captures again only while this is false, so the state saved when the float window opened is
     * not replaced by defaults read while no view exists.
     */
    private boolean mHasInitMediaButtonState;
    /**
     * Mic, speaker and camera state carried across view rebuilds and the float-window round trip.
     * They are written by obtainMediaButtonOnOff and applied by initMediaChatView and
     * initVideoChat.
     */
    private boolean mMisOn;
    private boolean mSpeakerOn;
    private boolean mCameraOn;

    /**
     * Non-null only while a delayed restart posted by onSpeakerPhoneStateChanged is still waiting
     * to run.
     */
    private Runnable mAwakenViewDelayRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display on while this window is visible, for the whole life of the call
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setStatusBarTextLight(true);
    }

    @Override
    protected boolean autoWired() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the foreground releases the float window binding; mFloatWindowService and
        // mBoundService are only reset in onServiceDestroy and destroyAll.
        if (mFloatWindowService != null) {
            unbindService(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity is torn down here instead of waiting for onDestroy. The mDestroy
        // guard turns the later onDestroy call into a no-op.
        if (isFinishing()) {
            destroyAll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground without finishing, for example by going home, turns the call into
        // a float window. This happens only if overlay permission is already held; otherwise
        // nothing floats.
        if (!isFinishing() && FloatWindowUtil.checkFloatWindowPermission(this)) {
            startFloatWindowService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAll();
    }

    @Override
    protected Presenter initPresenter() {
        return new MediaChatPresenter(this);
    }

    @Override
    protected android.view.View initRootView() {
        // The call direction chooses the ringing view: RECEIVING gives CallInView and CALLING
        // gives CallOutView. Any other constant leaves mAwakenView null.
        mVoipAction = VoipChattingSourceAction.valueOf(voipChattingSourceAction);
        switch (mVoipAction) {
            case RECEIVING:
                mAwakenView = new CallInView(this);
                break;
            case CALLING:
                mAwakenView = new CallOutView(this);
                break;
            default://do nothing
        }
        return mAwakenView;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // initAwakenView reads both enums, so they must be parsed before it runs.
        mVoipType = VoipType.valueOf(voipType);
        mVoipMediaType = VoipMediaType.valueOf(voipMediaType);
        //init or update render in rootView
        initAwakenView();
        // The result arrives in onRequestPermissionsResult. Presenter work starts only after every
        // permission is granted.
        ActivityCompat.requestPermissions(this, PERMISSION_MANIFEST, PERMISSION_BASE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_BASE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                final List<String> deniedPermissionList = new ArrayList<>();
                // Relies on grantResults lining up index by index with permissions.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permissions[i]);
                    }
                }
                // The length check counts an empty result (a cancelled request) as failure,
                // because an empty denied list alone would look like success.
                if (permissions.length > 0 && deniedPermissionList.isEmpty()) {//都成功
                    //init view and so on
                    initDataInternal();
                } else {//有权限未允许,进入权限设置
                    // Turns each denied permission into a readable name through PermissionUIUtils,
                    // for the dialog's item list.
                    final int size = deniedPermissionList.size();
                    String[] deniedPermissionNameList = new String[size];
                    for (int i = 0; i < size; i++) {
                        String permission = deniedPermissionList.get(i);
                        String msg = PermissionUIUtils.transformPermission(permission);
                        deniedPermissionNameList[i] = msg;
                    }
                    // Every outcome ends the screen. The positive button opens the permission
                    // settings and then finishes; the negative button, dismissing and cancelling
                    // just finish.
                    showDeniedPermissionDialog(deniedPermissionNameList, (dialog, which) -> {
                        PermissionUIUtils.goToPermission(MediaChatActivity.this);
                        finish();
                    }, (dialog, which) -> finish(), dialog -> finish(), dialog -> finish());
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PERMISSION_FLOAT_WINDOW_REQUEST_CODE: {
                // On return from the overlay settings page the permission is checked again. The
                // float window starts if it is granted; otherwise the lack-of-permission toast is
                // shown.
                if (FloatWindowUtil.checkFloatWindowPermission(this)) {
                    startFloatWindowService();
                } else {
                    showFloatWindowPermissionGrantedToast();
                }
                break;
            }
        }
    }

    /**
     * Does not call super, so the back key neither finishes the call screen nor sends it to the
     * back.
     */
    @Override
    public void onBackPressed() {
        //not allow back press
    }

    @Override
    public void onAudioManagerFinishInit() {
        // Sends the ringing view's hands-free state, set in initAwakenView or by a later click, to
        // the presenter so that the audio route matches what the view shows.
        if (mAwakenView != null) {
            final Presenter presenter = getIPresenter();
            presenter.onSpeakerPhoneStateChangeClicked(mAwakenView.isHandsFreeOn());
        }
    }

    @Override
    public void onConnectingChatServer() {

    }

    @Override
    public void onChatServerConnected() {

    }

    @Override
    public void onConnectChatServerError() {

    }

    @Override
    public void onCallAccepted(NamedUser voipUser) {
        if (mAwakenView != null) {
            boolean endCalling = false;
            // Decides when ringing stops. On an incoming call only our own acceptance counts
            // (voipUser equals self). On an outgoing call any other user's acceptance counts; for
            // example, when the callee accepts, voipUser differs from self and endCalling becomes
            // true.
            switch (mVoipAction) {
                case RECEIVING:
                    if (voipUser.equals(self)) {//need consider that has waiting chatting
                        endCalling = true;
                    }
                    break;
                case CALLING:
                    if (!voipUser.equals(self)) {
                        endCalling = true;
                    }
                    break;
                default://do nothing
            }
            if (endCalling) {
                // Cancels any pending delayed restart first, or after up to 600 ms it would start
                // the stopped view again.
                removeAwakenViewDelayRunnable();
                mAwakenView.stop();
                mAwakenView.showConnectingTips();
            }
        }
    }

    @Override
    public void onCallRefused(NamedUser voipUser) {
        // Only group calls show a toast. A refusal in a point-to-point call shows nothing here.
        if (VoipType.GROUP.equals(mVoipType)) {//show tips when GROUP
            if (self.equals(voipUser)) {
                LogsKt.toast(this, getApplicationContext(), getResources().getString(R.string.voiplib_call_refuse));
            } else {
                // Because mVoipType is GROUP here, buildMemberTips wraps the name. A user named
                // "A" gives 「A」 and 的, followed by the resource string.
                String refusedTips = buildMemberTips(voipUser.getName(), R.string.voiplib_call_is_refused);
                LogsKt.toast(this, getApplicationContext(), refusedTips);
            }
        }
    }

    @Override
    public void onCallHangup(NamedUser voipUser) {
        if (VoipType.GROUP.equals(mVoipType)) {//show tips when GROUP
            if (self.equals(voipUser)) {
                LogsKt.toast(this, getApplicationContext(), getResources().getString(R.string.voiplib_call_hangup));
            } else {
                String hangupTips = buildMemberTips(voipUser.getName(), R.string.voiplib_call_is_hangup);
                LogsKt.toast(this, getApplicationContext(), hangupTips);
            }
        }
    }

    @Override
    public void onNewParticipantsInvited(List<NamedUser> participants, Throwable cause) {

    }

    @Override
    public void onChattingException(Throwable cause) {
        LogsKt.toast(this, getApplicationContext(), getResources().getString(R.string.voiplib_call_error));
        // finish leads to onPause with isFinishing true, which runs destroyAll.
        finish();
    }

    @Override
    public void onChattingFinished() {
        LogsKt.toast(this, getApplicationContext(), getResources().getString(R.string.voiplib_call_finish));
        finish();
    }

    @Override
    public void onChattingTimeUpdated(long newChattingTimeMs) {
        // Stored so that a float window or media view created later can start from the current
        // time.
        mChattingTimeMs = newChattingTimeMs;
        //update UI when mFloatWindowService show
        if (mFloatWindowService != null) {
            mFloatWindowService.onChattingTimeUpdate(mChattingTimeMs);
        }
        if (mMediaChatView != null) {
            mMediaChatView.onChattingTimeUpdate(mChattingTimeMs);
        }
    }

    @Override
    public void onUserJoined(NamedUser voipUser, CallFlag flag) {
        //update state just in onViewCreate
    }

    @Override
    public void startRender(NamedUser voipUser, SurfaceView surface, CallFlag flag) {
        //set render
        addToUserHolderList(flag, voipUser, surface);
        // This local hides the field of the same name. It tells whether the stream belongs to the
        // logged-in user.
        final boolean self = voipUser.equals(this.self);
        //update render in rootView
        IMediaChatUIBusiness iUIBusiness = handleUIAndObtainIUIBusiness();
        // Null when a new media view has just been built. In that case addMemberToMediaChatView
        // has already added every holder, including this one, so adding it here would create a
        // duplicate.
        if (iUIBusiness != null) {
            iUIBusiness.addMeetingMember(surface, voipUser, flag, VoipType.USER, self);
        }
    }

    @Override
    public void onAudioLevelUpdate(NamedUser voipUser, AudioLevel level) {
        //level reflect the sound level
    }

    @Override
    public void onCallFlagUpdate(NamedUser voipUser, CallFlag flag) {
        // Passes no surface. If this user has no holder yet, the new holder has none, and
        // addMemberToMediaChatView then adds the user as a voice member.
        addToUserHolderList(flag, voipUser, null);
        //update flag in rootView
        IMediaChatUIBusiness iuiBusiness = handleUIAndObtainIUIBusiness();
        if (iuiBusiness != null) {
            iuiBusiness.updateMeetingMember(voipUser, flag, VoipType.USER);
        }
    }

    @Override
    public void onUserLeft(NamedUser voipUser) {
        // The entry is found with a probe holder that carries only the user.
        removeFromUserHolderList(voipUser);
        //update state if necessary
        IMediaChatUIBusiness iUIBusiness = handleUIAndObtainIUIBusiness();
        if (iUIBusiness != null) {
            iUIBusiness.removeMeetingMember(voipUser);
        }
    }

    @Override
    public void endRender(NamedUser voipUser) {
        //now not work
    }

    @Override
    public void onSpeakerPhoneStateChanged(boolean on) {
        if (mAwakenView != null) {
            // Restarts the awaken view and its hands-free display after 600 ms. The runnable is
            // kept in a field so that accepting the call or destroying the view can cancel it, and
            // it clears the field itself once it has run. A restart still pending is dropped first,
            // or it could no longer be cancelled.
            removeAwakenViewDelayRunnable();
            mAwakenViewDelayRunnable = () -> {
                mAwakenView.start();
                mAwakenView.setHandsFreeOn(on);
                mAwakenViewDelayRunnable = null;
            };
            mAwakenView.postDelayed(mAwakenViewDelayRunnable, 600);
        }
        if (mMediaChatView != null) {
            // While the full-screen view exists, its speaker button follows the state the
            // presenter reports.
            mMediaChatView.setSpeakerOn(on);
        }
    }

    @Override
    public void onMicClick(View view, boolean isOn) {
        final Presenter presenter = getIPresenter();
        // The presenter gets the negation of isOn. initMediaChatView uses the same convention when
        // it passes !isMicOn().
        presenter.onMicStateChangeClicked(!isOn);
    }

    @Override
    public void onHandFreeClick(View view, boolean isOn) {
        final Presenter presenter = getIPresenter();
        presenter.onSpeakerPhoneStateChangeClicked(isOn);
    }

    @Override
    public void onSpeakerClick(View view, boolean isOn) {
        final Presenter presenter = getIPresenter();
        presenter.onSpeakerPhoneStateChangeClicked(isOn);
    }

    @Override
    public void onHangupClick(View view) {
        // On the outgoing view, hang-up quits the call; on the incoming view it refuses the call.
        // Views of any other type are ignored.
        if (view instanceof CallOutView) {
            getIPresenter().onQuitChattingClicked();
        } else if (view instanceof CallInView) {
            getIPresenter().onRefuseCallClicked();
        }
    }

    @Override
    public void onSwitchVideoButtonClick(View button) {
        //TODO video button switch
    }

    @Override
    public void onSwitchVoiceButtonClick(View button) {
        //TODO voice button switch
    }

    @Override
    public void onCameraClick(View view, boolean isOn) {
        getIPresenter().onCameraStateChangeClicked(isOn);
    }

    @Override
    public void onCameraSwitchClick(View view) {
        getIPresenter().onSwitchCameraClicked();
    }

    @Override
    public void onCutClick(View view) {
        getIPresenter().onQuitChattingClicked();
    }

    @Override
    public void onTakeUpClick(View view) {
        // The minimize button binds the float window directly, without the permission check that
        // onStop makes first.
        startFloatWindowService();
    }

    @Override
    public void onAcceptClick(View view) {
        final Presenter presenter = getIPresenter();
        presenter.onAcceptCallClicked();
    }

    @Override
    public void onReplyClick(View view) {
        if (view instanceof CallInView) {
            replyMsg((CallInView) view);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The service is given this listener, the image service and the current time before the
        // float layout is chosen.
        FloatWindowService.FloatWindowBinder binder = (FloatWindowService.FloatWindowBinder) service;
        mFloatWindowService = binder.getService();
        mFloatWindowService.setServiceLifeCycleListener(this);
        mFloatWindowService.setImageService(typedImageService);
        mFloatWindowService.onChattingTimeUpdate(mChattingTimeMs);
        boolean redisplay = false;
        // With a ringing view the float window shows the call-in or call-out layout. With a media
        // view the view is torn down and the media float layout is chosen. With neither, or when
        // the members do not meet the requirement, the service is asked to redisplay the media
        // chat.
        if (mAwakenView != null) {//awaken float window ui
            if (!updateAwakenFloatWindowUI()) {
                redisplay = true;
            }
        } else if (mMediaChatView != null) {//media float window ui
            // The full-screen view is destroyed while the call floats. Its button state stays in
            // the fields so that the rebuild in onServiceDestroy can restore it.
            saveButtonStateAndDestroyMediaChatView();
            if (!updateMediaFloatWindowUI()) {
                redisplay = true;
            }
        } else {//not unknown, but show it
            redisplay = true;
        }
        if (redisplay) {
            mFloatWindowService.redisplayMediaChat();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        //do nothing
    }

    @Override
    public void onServiceDestroy(int closeReason) {
        // Acts only if this activity held a binding. Both fields are cleared before the rebuild so
        // that later updates go to the full-screen view, not to the service that is gone.
        if (mBoundService || mFloatWindowService != null) {
            mFloatWindowService = null;
            mBoundService = false;
            // ignoreCheck is true because the media view was destroyed when the service connected,
            // so a fresh one must be built. If there are fewer than two members or self is
            // missing, nothing is built and the ringing view stays.
            if (updateChattingUI(true)) {//update media view or destroy awaken view
                addMemberToMediaChatView();
            }
            // For close reason -1 a dialog offers the float-window permission page. Its result
            // comes back in onActivityResult under request code 2, and declining shows the
            // lack-of-permission toast.
            if (-1 == closeReason) {
                showDeniedPermissionDialog(new String[]{"悬浮窗权限"}, (dialog, which) -> {
                    //go to float window manager page
                    if (!FloatWindowUtil.startFloatWindowPermissionSettingCompat(MediaChatActivity.this, PERMISSION_FLOAT_WINDOW_REQUEST_CODE, MediaChatActivity.this)) {
                        LogsKt.toast(MediaChatActivity.this, MediaChatActivity.this, "跳转到悬浮窗权限申请页失败，请手动设置");
                    }
                }, (dialog, which) -> {
                    showFloatWindowPermissionGrantedToast();
                }, null, null);
            }
        }
    }

    @Override
    public void onGranted() {
        // Called when the float-window permission is granted; it tries the float window again.
        startFloatWindowService();
    }

    @Override
    public void onError(String message) {
        //do nothing
    }

    /**
     * Shows the lack-of-permission toast. It is used both when the permission is still missing
     * after the settings page and when the user declines the dialog.
     */
    private void showFloatWindowPermissionGrantedToast() {
        LogsKt.toast(this, this, "权限不足，无法开启悬浮窗");
    }

    private void startFloatWindowService() {
        if (!mBoundService && mFloatWindowService == null) {
            Intent intent = new Intent(this, FloatWindowService.class);
            // On success the whole task moves to the back so that only the float window remains.
            // mBoundService is set at once, before the asynchronous onServiceConnected arrives. On
            // failure a toast is shown and the screen stays in front.
            boolean result = bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (result) {
                mBoundService = result;
                moveTaskToBack(true);
            } else {
                LogsKt.toast(this, this, "开启悬浮窗失败，无法收起");
            }
        }
    }

    /**
     * Call when ui will update:
     * interlock float window and media window
     *
     * @return the ui to update the member on, or null when there is none or a new media window was built
     */
    private IMediaChatUIBusiness handleUIAndObtainIUIBusiness() {
        IMediaChatUIBusiness iUIBusiness = null;
        // A shown float window takes precedence. The service itself becomes the target, and the
        // full-screen view is neither built nor updated while the call floats.
        if (updateMediaFloatWindowUI()) {
            iUIBusiness = mFloatWindowService;
        } else {
            //update or build media window if float window is not shown
            boolean hasNewUI = updateChattingUI(false);
            if (hasNewUI) {//media view has been built and needs init
                addMemberToMediaChatView();
            } else if (mMediaChatView != null) {
                iUIBusiness = mMediaChatView;
            }
        }
        return iUIBusiness;
    }

    private void destroyAll() {
        // Runs once. unbindService is wrapped in try because onResume may already have unbound
        // this connection, and unbinding an unregistered connection throws
        // IllegalArgumentException.
        if (!mDestroy) {
            destroyView();
            destroyUserHolderList();
            destroySsm();
            if (mBoundService) {
                mBoundService = false;
                mFloatWindowService = null;
                try {
                    unbindService(this);
                } catch (IllegalArgumentException ignored) {
                    //already unbound in onResume
                }
            }
            FloatWindowUtil.stopFloatWindowPermissionListener(this);
            mDestroy = true;
        }
    }

    private void destroyView() {
        destroyAwakenView();
        destroyMediaChatView();
    }

    private void destroyUserHolderList() {
        if (!userHolderList.isEmpty()) {
            // Each holder is destroyed before the list is cleared, so the objects it holds are
            // released rather than just dropped.
            for (VideoChatUserHolder holder : userHolderList) {
                holder.destroy();
            }
            userHolderList.clear();
        }
    }

    private void destroySsm() {
        if (mSsm != null) {
            mSsm.destroy();
            mSsm = null;
        }
    }

    private void initAwakenView() {
        mAwakenView.setOnAwakenButtonClickListener(this);
        mAwakenView.setImageService(typedImageService);
        // VoipClient picks, from the three parties, the user whose image and name the ringing view
        // shows.
        NamedUser namedUser = VoipClient.INSTANCE.retrieveChattingNamedUser(source, target, self);
        mAwakenView.loadTargetImage(namedUser, mVoipType);
        mAwakenView.setTargetName(namedUser.getName());
        // Hands-free starts on for every incoming call and for outgoing video calls. An outgoing
        // audio call starts with it off.
        boolean handsFreeOn = VoipChattingSourceAction.RECEIVING.equals(mVoipAction)
                || VoipMediaType.VIDEO.equals(mVoipMediaType);
        mAwakenView.setHandsFreeOn(handsFreeOn);
    }

    private void initDataInternal() {
        //build ssm for resume and pause
        mSsm = new SensorScreenManager(this);
        //do work
        final Presenter presenter = getIPresenter();
        // The raw strings from the Intent are passed on, not the parsed enums.
        presenter.initData(callId, source, target, self, participants, voipMediaType, voipType, voipChattingSourceAction);
    }

    private void showDeniedPermissionDialog(String[] deniedPermissions,
                                            final DialogInterface.OnClickListener posiClickListener,
                                            final DialogInterface.OnClickListener negClickListener,
                                            final DialogInterface.OnDismissListener dismissListener,
                                            final DialogInterface.OnCancelListener cancelListener) {
        // The denied names are shown as list items without a click handler. The four listeners
        // passed in decide what happens, and null dismiss or cancel listeners add no behaviour.
        new AlertDialog.Builder(this)
                .setTitle("缺少以下权限，是否需要跳转到权限页面开启？")
                .setItems(deniedPermissions, null)
                .setPositiveButton("需要", posiClickListener)
                .setNegativeButton("不需要", negClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .create().show();
    }

    private String buildMemberTips(String name, int id) {
        StringBuilder builder = new StringBuilder();
        // Only group calls get the quoted name prefix. In any other call the result is just the
        // resource string.
        if (VoipType.GROUP.equals(mVoipType)) {
            builder.append("「")
                    .append(name)
                    .append("」")
                    .append("的");
        }
        builder.append(getResources().getString(id));
        return builder.toString();
    }

    /**
     * Update chatting ui.
     * Show it when has at least two members including self
     *
     * @param ignoreCheck true on service disconnect, then rebuild the media view regardless of its type
     * @return 是否需要显示新的界面，true时外部需要调用addMemberToMediaChatView()初始化界面
     */
    private boolean updateChattingUI(boolean ignoreCheck) {
        // At least two holders, one of them self, are needed before any full-screen view is shown.
        if (checkNotConformRequirement()) {
            return false;
        }
        boolean someoneCameraIsOpen = checkSomeoneCameraIsOpen();
        // The screen sensor is restarted for audio-only calls and paused as soon as any camera is
        // open.
        if (!someoneCameraIsOpen) {//all audio
            mSsm.restart();
        } else {//some camera open
            mSsm.pause();
        }
        final int memberCount = userHolderList.size();
        boolean hasNewUI = false;
        // Exactly 2 members give a single-video or voice view depending on camera state. More than
        // 2 always give the multi-video view, even when every camera is off. For example, 3
        // audio-only members still get MultiVideoChatView.
        if (memberCount == 2) {
            hasNewUI = someoneCameraIsOpen ? buildSingleVideoChat(ignoreCheck) : buildVoiceChat(ignoreCheck);
        } else if (memberCount > 2) {
            hasNewUI = buildMultiVideoChat(ignoreCheck);
        }
        return hasNewUI;
    }

    /**
     * <ol>check the conform requirement to upDate UI<ol/><br/>
     * <li>userHolderList.size() >= 2</li><br/>
     * <li>contains self</li><br/>
     *
     * @return true for not conform requirement
     */
    private boolean checkNotConformRequirement() {
        // The probe holder carries only self, so the check matches on the user.
        return userHolderList.size() < 2
                || !userHolderList.contains(new VideoChatUserHolder(null, self, null));
    }

    /**
     * @return true if any member's camera is open
     */
    private boolean checkSomeoneCameraIsOpen() {
        boolean isSomeoneCameraOpen = false;
        for (VideoChatUserHolder holder : userHolderList) {
            CallFlag flag = holder.getCallFlag();
            // ORs the flags of all holders. A holder without a flag counts as camera closed.
            isSomeoneCameraOpen |= (flag != null && flag.isCameraOpened());
        }
        return isSomeoneCameraOpen;
    }

    private void addToUserHolderList(CallFlag flag, NamedUser voipUser, SurfaceView surfaceView) {
        VideoChatUserHolder newHolder = new VideoChatUserHolder(flag, voipUser, surfaceView);
        // Works as an insert-or-update keyed by the user. An existing holder is merged with the
        // new data; otherwise the holder is appended, so the list keeps the order of first
        // arrival.
        int index = userHolderList.indexOf(newHolder);
        if (index >= 0) {
            VideoChatUserHolder olderHolder = userHolderList.get(index);
            olderHolder.updateIfNotNull(newHolder);
        } else {
            userHolderList.add(newHolder);
        }
    }

    private void removeFromUserHolderList(NamedUser voipUser) {
        userHolderList.remove(new VideoChatUserHolder(null, voipUser, null));
    }

    private void addMemberToMediaChatView() {
        if (mMediaChatView != null) {
            // A holder without a surface is added as a voice member. One with a surface is added
            // with its stream and call flag.
            for (VideoChatUserHolder holder : userHolderList) {
                SurfaceView surfaceView = holder.getSurfaceView();
                NamedUser namedUser = holder.getNamedUser();
                final boolean self = namedUser.equals(this.self);
                if (surfaceView == null) {//voice membership
                    mMediaChatView.addMeetingMember(namedUser, VoipType.USER, self);
                    continue;
                }
                //video membership
                mMediaChatView.addMeetingMember(surfaceView, namedUser, holder.getCallFlag(), VoipType.USER, self);
            }
        }
    }

    private VideoChatUserHolder getSelfUserHolder() {
        int index = userHolderList.indexOf(new VideoChatUserHolder(null, self, null));
        return index >= 0 ? userHolderList.get(index) : null;
    }

    private void obtainMediaButtonOnOff() {
        // Reads state from the current view if one exists. Without a view the mic is off, and the
        // speaker is on only when the media type is VIDEO. The camera state comes from a
        // VideoChatView or, failing that, from self's call flag.
        mMisOn = mMediaChatView != null && mMediaChatView.isMicOn();
        mSpeakerOn = mMediaChatView != null ?
                mMediaChatView.isSpeakerOn() :
                VoipMediaType.VIDEO.equals(mVoipMediaType);
        if (mMediaChatView instanceof VideoChatView) {
            mCameraOn = ((VideoChatView) mMediaChatView).isCameraOn();
        } else {
            VideoChatUserHolder self = getSelfUserHolder();
            CallFlag flag = (self == null ? null : self.getCallFlag());
            mCameraOn = flag != null && flag.isCameraOpened();
        }
        mHasInitMediaButtonState = true;
    }

    /**
     * Destroy the wrong Media ChatView
     *
     * @param cls :Voice/SingleVideo/MultiVideo
     * @return Is show new ui, then true show
     */
    private boolean ignoreOrCheckDiffDestroy(Class<? extends MediaChatView> cls) {
        boolean isBuildNew = true;
        // A null class means a forced rebuild. State is captured only if nothing has been saved
        // yet, because after onServiceConnected the view is already gone and reading again would
        // overwrite the saved values with defaults.
        if (cls == null) {//must destroy all media chat view
            if (!mHasInitMediaButtonState) {//only when button state not saved yet
                obtainMediaButtonOnOff();
            }
            destroyMediaChatView();
        } else {
            // If the existing view already has the wanted type, it is kept and false is returned,
            // so callers update that view. A view of another type has its state saved and is
            // destroyed so a new one can be built.
            if (cls.isInstance(mMediaChatView)) {
                isBuildNew = false;
            } else {
                saveButtonStateAndDestroyMediaChatView();
            }
        }
        return isBuildNew;
    }

    private void saveButtonStateAndDestroyMediaChatView() {
        obtainMediaButtonOnOff();
        destroyMediaChatView();
    }

    private boolean buildVoiceChat(boolean ignoreCheck) {
        boolean isBuildNew = ignoreOrCheckDiffDestroy(ignoreCheck ? null : VoiceChatView.class);
        if (isBuildNew) {
            // The voice view is set up here directly. The video builders go through initVideoChat,
            // which also applies the camera state.
            mMediaChatView = new VoiceChatView(this);
            setMediaChatContentViewAndDestroyAwakenViewIfExist();
            initMediaChatView();
        }
        return isBuildNew;
    }

    private boolean buildSingleVideoChat(boolean ignoreCheck) {
        boolean isBuildNew = ignoreOrCheckDiffDestroy(ignoreCheck ? null : SingleVideoChatView.class);
        if (isBuildNew) {
            mMediaChatView = new SingleVideoChatView(this);
            initVideoChat();
        }
        return isBuildNew;
    }

    private boolean buildMultiVideoChat(boolean ignoreCheck) {
        boolean isBuildNew = ignoreOrCheckDiffDestroy(ignoreCheck ? null : MultiVideoChatView.class);
        if (isBuildNew) {
            mMediaChatView = new MultiVideoChatView(this);
            initVideoChat();
        }
        return isBuildNew;
    }

    public void setMediaChatContentViewAndDestroyAwakenViewIfExist() {
        destroyAwakenView();
        // Destroys the ringing view before the media view replaces it as the content.
        setContentView(mMediaChatView);
    }

    private void initMediaChatView() {
        mMediaChatView.setOnButtonClickListener(this);
        mMediaChatView.setImageService(typedImageService);
        mMediaChatView.setMicOn(mMisOn);
        mMediaChatView.setSpeakerOn(mSpeakerOn);
        mMediaChatView.onChattingTimeUpdate(mChattingTimeMs);
        final Presenter presenter = getIPresenter();
        // Pushes the restored button state back to the presenter so the engine matches the
        // buttons. The mic value is negated as in onMicClick.
        presenter.onMicStateChangeClicked(!mMediaChatView.isMicOn());
        presenter.onSpeakerPhoneStateChangeClicked(mMediaChatView.isSpeakerOn());
    }

    private void initVideoChat() {
        setMediaChatContentViewAndDestroyAwakenViewIfExist();
        initMediaChatView();
        if (mMediaChatView instanceof VideoChatView) {
            VideoChatView chatView = (VideoChatView) mMediaChatView;
            chatView.setCameraOn(mCameraOn);
            // The video button is hidden only when the call's media type is AUDIO.
            chatView.setVideoButtonVisibility(VoipMediaType.AUDIO == mVoipMediaType ? android.view.View.GONE : android.view.View.VISIBLE);
            // The camera state is pushed to the presenter the same way as mic and speaker.
            getIPresenter().onCameraStateChangeClicked(chatView.isCameraOn());
        }
    }

    private void destroyMediaChatView() {
        if (mMediaChatView != null) {
            mMediaChatView.destroy();
            mMediaChatView = null;
        }
    }

    private void destroyAwakenView() {
        if (mAwakenView != null) {
            // A pending restart has to be cancelled first, because the runnable reads mAwakenView,
            // which is cleared just below.
            removeAwakenViewDelayRunnable();
            mAwakenView.destroy();
            mAwakenView = null;
        }
    }

    private void removeAwakenViewDelayRunnable() {
        if (mAwakenViewDelayRunnable != null) {
            // Removing the callback needs mAwakenView, so callers reach this while the view is
            // still set.
            mAwakenView.removeCallbacks(mAwakenViewDelayRunnable);
            mAwakenViewDelayRunnable = null;
        }
    }

    /**
     * callIn when call option  click
     *
     * @param callInView view which reply options will popup on
     */
    public void replyMsg(CallInView callInView) {
        // The blur is cleared again by the dismiss callback that showReplyOptions passes to the
        // popup.
        callInView.showBlurBackground(true);
        showReplyOptions(callInView);
    }

    /**
     * show pop up menu for reply
     *
     * @param callInView view which reply options will popup on
     */
    private void showReplyOptions(CallInView callInView) {
        PopupReplyView replyView = new PopupReplyView(this);
        // The popup is anchored to the incoming view's reply control. Dismissing it removes the
        // blur, and the chosen reply is sent to the presenter.
        replyView.popup(callInView.getReplyView(), () -> callInView.showBlurBackground(false), reply -> {
            getIPresenter().onQuickReplayConfirmed(reply);
        });
    }

    private boolean updateAwakenFloatWindowUI() {
        if (mFloatWindowService == null) {
            return false;
        }
        // A ringing view of any other type shows no float layout, but the method still returns
        // true.
        if (mAwakenView instanceof CallOutView) {
            mFloatWindowService.showCallOutFloatWindow();
        } else if (mAwakenView instanceof CallInView) {
            mFloatWindowService.showCallInFloatWindow();
        }
        return true;
    }

    /**
     * Update the float window ui for the current members.
     *
     * @return true if the float window is shown and members meet the requirement
     */
    private boolean updateMediaFloatWindowUI() {
        if (mFloatWindowService == null) {
            return false;
        }
        if (checkNotConformRequirement()) {
            return false;
        }
        final int memberCount = userHolderList.size();
        boolean isVideoChat = false;
        VideoChatUserHolder target = null;
        // When there are exactly 2 members the loop keeps the holder that is not self. It also ORs
        // the camera flags, and stops early once both the other member and an open camera are
        // found.
        for (VideoChatUserHolder holder : userHolderList) {
            if (memberCount == 2) {//for 2 members find the other one
                NamedUser namedUser = holder.getNamedUser();
                if (!namedUser.equals(self)) {
                    target = holder;
                }
            }
            CallFlag flag = holder.getCallFlag();
            isVideoChat |= (flag != null && flag.isCameraOpened());
            if (target != null && isVideoChat) {
                break;
            }
        }
        if (memberCount == 2) {
            // Two members with a camera open show the other member's stream, added with self set
            // to false. Two audio-only members get the voice layout. With more members only the
            // layout is chosen and no member is added.
            if (isVideoChat) {
                mFloatWindowService.showSingleVideoChatFloatWindow();
                if (target != null) {
                    NamedUser namedUser = target.getNamedUser();
                    mFloatWindowService.addMeetingMember(target.getSurfaceView(), namedUser, target.getCallFlag(), VoipType.USER, false);
                }
            } else {
                mFloatWindowService.showSingleVoiceChatFloatWindow();
            }
        } else if (memberCount > 2) {
            if (isVideoChat) {
                mFloatWindowService.showMultiVideoChatFloatWindow();
            } else {
                mFloatWindowService.showMultiVoiceChatFloatWindow();
            }
        }
        // This point is reached only with at least two members including self, so one of the
        // branches above has shown a layout.
        return true;
    }
}
