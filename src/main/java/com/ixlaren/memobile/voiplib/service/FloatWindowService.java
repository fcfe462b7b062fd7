/*
 * Runs a bound service that shows a draggable window over other apps during calls. When overlay
 * permission is missing, or a child view cannot be built, it reopens MediaChatActivity instead.
 * One FrameLayout parent is added to the WindowManager at creation and holds either an awaken
 * child (call in or out) or a media child (voice or video, single or multi); showing one kind
 * removes the other. Taps on the parent reopen the activity, and drags move the window, kept
 * within the screen. Member and chatting-time calls are passed to the current media child, and on
 * destroy the window is removed and the lifecycle listener is told whether permission was held.
 */
package com.ixlaren.memobile.voiplib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.utils.FloatWindowUtil;
import com.ixlaren.memobile.view.autovisibleframelayout.AutoVisibilityFrameLayout;
import com.ixlaren.memobile.voiplib.CallFlag;
import com.ixlaren.memobile.voiplib.MediaChatActivity;
import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.interf.IMediaChatUIBusiness;
import com.ixlaren.memobile.voiplib.view.FloatAwakenView.AwakenFloatView;
import com.ixlaren.memobile.voiplib.view.FloatAwakenView.CallInFloatView;
import com.ixlaren.memobile.voiplib.view.FloatAwakenView.CallOutFloatView;
import com.ixlaren.memobile.voiplib.view.FloatChatView.MediaFloatView;
import com.ixlaren.memobile.voiplib.view.FloatChatView.MultiVideoFloatView;
import com.ixlaren.memobile.voiplib.view.FloatChatView.MultiVoiceFloatView;
import com.ixlaren.memobile.voiplib.view.FloatChatView.SingleVideoFloatView;
import com.ixlaren.memobile.voiplib.view.FloatChatView.SingleVoiceFloatView;
import com.ixlaren.memobile.voiplib.view.FloatView;

import java.lang.reflect.Constructor;

public class FloatWindowService extends Service
    implements OnClickListener, OnTouchListener, IMediaChatUIBusiness {

  public static final int FLOAT_WINDOW_PERMISSION_GRANTED = -1;
  public static final int SHUTDOWN_NORMAL = 0;

  /**
   * Lets bound clients get this service instance and call its show methods and setters directly.
   */
  public class FloatWindowBinder extends Binder {
    public FloatWindowService getService() {
      return FloatWindowService.this;
    }
  }

  /**
   * Called once from onDestroy with 0 if the service had overlay permission, otherwise -1.
   */
  public interface ServiceLifeCycleListener {
    void onServiceDestroy(int shutdownReson);
  }

  /**
   * Given to each media child when it is attached, so setting it later does not reach a child
   * already shown; cleared in onDestroy.
   */
  private TypedImageService mImageService;

  /**
   * Overlay root window; stays null when permission was missing, and the add methods then skip
   * attaching children.
   */
  private FrameLayout mParent;
  private MediaFloatView mMediaChatChild;
  private AwakenFloatView mAwakenChild;
  private WindowManager mWindowManager;
  /**
   * Display size read once in init and used to clamp drags.
   */
  private DisplayMetrics mMetrics;
  private ServiceLifeCycleListener mListener;
  private boolean mHasFloatWindowPermission;

  private int mTouchSlop;

  /**
   * Last position gives the per-move delta for dragging; down position (76) is used for the slop
   * test.
   */
  private float mLastTouchX;
  private float mLastTouchY;
  private float mDownTouchX;
  private float mDownTouchY;

  /**
   * Cached so a media child built later starts with the current duration.
   */
  private long mChattingTime;
  /**
   * True while the gesture still counts as a tap; cleared once a move leaves the touch slop.
   */
  private boolean mPerformClick;

  @Override
  public IBinder onBind(Intent intent) {
    return new FloatWindowBinder();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mHasFloatWindowPermission = FloatWindowUtil.checkFloatWindowPermission(this);
    // Without permission no window is created, so the call screen is brought back instead.
    if (mHasFloatWindowPermission) {
      init();
    } else {
      // recover the mediachatactivity
      redisplayMediaChat();
    }
  }

  private void init() {
    mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    mMetrics = new DisplayMetrics();
    mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
    mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    initParent();
    initParentListener();
  }

  private void initParent() {
    // The Lollipop path uses elevation for the shadow; older versions use a drawable with a
    // built-in shadow.
    mParent = new AutoVisibilityFrameLayout(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mParent.setBackgroundColor(Color.WHITE);
      mParent.setElevation(DensityUtil.dip2pxInt(this, 6.0F));
    } else {
      mParent.setBackgroundResource(R.drawable.voiplib_shape_black_shadow_white_bg);
    }
    LayoutParams params = buildParams();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // With END gravity, x is the distance from the right edge: 20dp puts the window 20dp left of
    // the right side and 80dp below the top.
    params.gravity = Gravity.END | Gravity.TOP;
    params.x = DensityUtil.dip2pxInt(this, 20.0F);
    params.y = DensityUtil.dip2pxInt(this, 80.0F);
    params.format = PixelFormat.TRANSPARENT;
    mWindowManager.addView(mParent, params);
  }

  private LayoutParams buildParams() {
    LayoutParams params = new LayoutParams();
    // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays; earlier versions use
    // TYPE_PHONE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      params.type = LayoutParams.TYPE_PHONE;
    }
    // Not focusable and not touch modal, so key input and touches outside the window still reach
    // the app underneath.
    params.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    return params;
  }

  private void initParentListener() {
    mParent.setOnClickListener(this);
    mParent.setOnTouchListener(this);
  }

  @Override public void onClick(View v) {
    redisplayMediaChat();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning true consumes the event, so onParentTouch must call performClick itself to reach
    // onClick.
    return v.equals(mParent) && onParentTouch(v, event);
  }

  private boolean onParentTouch(View v, MotionEvent event) {
    float curX = event.getRawX();
    float curY = event.getRawY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mPerformClick = true;
        mLastTouchX = curX;
        mDownTouchX = curX;

        mLastTouchY = curY;
        mDownTouchY = curY;
        break;
      case MotionEvent.ACTION_UP:
        // A gesture that never left the slop counts as a click and reopens the activity.
        if (mPerformClick) {
          v.performClick();
        }
        // Reset so the next gesture starts as a candidate tap.
        mLastTouchX = mLastTouchY = mDownTouchY = mDownTouchX = 0;
        mPerformClick = true;
        break;
      case MotionEvent.ACTION_MOVE:
        if (mPerformClick) {
          // mediachatchild 可以consume touch event,一旦consume我们就无法在touch up时处理click event
          mPerformClick = Math.abs(curX - mDownTouchX) <= mTouchSlop && Math.abs(curY - mDownTouchY) <= mTouchSlop;
        }
        if (!mPerformClick) {
          // Delta from the previous event, not from the down point; earlier moves inside the slop
          // already updated the last position, so they are not applied to the window.
          float moveX = curX - mLastTouchX;
          float moveY = curY - mLastTouchY;
          WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
          // x grows leftwards under END gravity, so a 15px drag to the right lowers x by 15. The
          // clamp keeps x between 0 and screen width minus view width.
          params.x = (int) (params.x - moveX);
          int maxXMargin = mMetrics.widthPixels - v.getWidth();
          if (params.x > maxXMargin) {
            params.x = maxXMargin;
          } else if (params.x < 0) {
            params.x = 0;
          }

          // y is measured from the top and is clamped to 0 through screen height minus view
          // height.
          int maxY = mMetrics.heightPixels - v.getHeight();
          params.y = (int) (params.y + moveY);
          if (params.y > maxY) {
            params.y = maxY;
          } else if (params.y < 0) {
            params.y = 0;
          }

          mWindowManager.updateViewLayout(v, params);
        }

        mLastTouchX = curX;
        mLastTouchY = curY;

        break;
      default:
        break;
    }
    return true;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Null when permission was missing, so there is no window to remove.
    if (mParent != null) {
      mWindowManager.removeView(mParent);
      mParent.removeAllViews();
      mParent = null;
    }
    if (mAwakenChild != null) {
      mAwakenChild.destroy();
      mAwakenChild = null;
    }

    if (mMediaChatChild != null) {
      mMediaChatChild.destroy();
      mMediaChatChild = null;
    }

    mImageService = null;

    if (mListener != null) {
      // The listener is cleared after the call so it fires only once.
      int result = mHasFloatWindowPermission ? 0 : -1;
      mListener.onServiceDestroy(result);
      mListener = null;
    }
  }

  @Override
  public void addMeetingMember(NamedUser namedUser, VoipType voiceType, boolean isSelf) {
    // Member updates are dropped while no media child is shown, for example while a call-in or
    // call-out view is up.
    if (mMediaChatChild != null) {
      mMediaChatChild.addMeetingMember(namedUser, voiceType, isSelf);
    }
  }

  @Override
  public void addMeetingMember(SurfaceView surfaceView, NamedUser namedUser, CallFlag flag,
      VoipType voiceType, boolean isSelf) {
    if (mMediaChatChild != null) {
      mMediaChatChild.addMeetingMember(surfaceView, namedUser, flag, voiceType, isSelf);
    }
  }

  @Override
  public void updateMeetingMember(NamedUser namedUser, CallFlag flag, VoipType voiceType) {
    if (mMediaChatChild != null) {
      mMediaChatChild.updateMeetingMember(namedUser, flag, voiceType);
    }
  }

  @Override
  public void removeMeetingMember(NamedUser namedUser) {
    if (mMediaChatChild != null) {
      mMediaChatChild.removeMeetingMember(namedUser);
    }
  }

  /**
   * Removes any awaken child first. If the current media child is already an instance of clz it is
   * kept, so calling the same show method twice does not rebuild it. Otherwise the old child is
   * destroyed and a new one is built through its public Context constructor. Any failure there
   * falls back to reopening the activity.
   */
  private void showMediaFloatWindow(Class<? extends MediaFloatView> clz) {
    try {
      destroyAwakenChild(null);
      if (destroyMediaChild(clz)) {
        Constructor<? extends MediaFloatView> con = clz.getConstructor(Context.class);
        MediaFloatView child = con.newInstance(this);
        addMediaChatChildToParent(child);
      }
    } catch (Exception e) {
      redisplayMediaChat();
    }
  }

  private void showAwakenFloatWindow(Class<? extends AwakenFloatView> clz) {
    try {
      destroyMediaChild(null);
      if (destroyAwakenChild(clz)) {
        Constructor<? extends AwakenFloatView> con = clz.getConstructor(Context.class);
        AwakenFloatView child = con.newInstance(this);
        addAwakenChildToParent(child);
      }
    } catch (Exception e) {
      redisplayMediaChat();
    }
  }

  /**
   * Returns true when a child of clz must be created: clz is null, there is no child (isInstance
   * of null is false), or the current child is of another type. With a null clz it only clears,
   * and callers ignore the result.
   */
  private boolean destroyAwakenChild(Class<? extends AwakenFloatView> clz) {
    boolean create;
    if (clz == null || !clz.isInstance(mAwakenChild)) {
      if (mAwakenChild != null) {
        mAwakenChild.destroy();
        mParent.removeView(mAwakenChild);
        mAwakenChild = null;
      }
      create = true;
    } else {
      create = false;
    }
    return create;
  }

  private boolean destroyMediaChild(Class<? extends MediaFloatView> clz) {
    boolean create;
    if (clz == null || !clz.isInstance(mMediaChatChild)) {
      if (mMediaChatChild != null) {
        mMediaChatChild.destroy();
        mParent.removeView(mMediaChatChild);
        mMediaChatChild = null;
      }
      create = true;
    } else {
      create = false;
    }
    return create;
  }

  private void addAwakenChildToParent(AwakenFloatView child) {
    if (mParent != null) {
      mAwakenChild = child;
      addChildToParent(mAwakenChild);
    }
  }

  /**
   * Image service and cached time are pushed before attaching, so the new view shows the current
   * duration at once.
   */
  private void addMediaChatChildToParent(MediaFloatView child) {
    if (mParent != null) {
      mMediaChatChild = child;
      mMediaChatChild.setImageService(mImageService);
      mMediaChatChild.onChattingTimeUpdate(mChattingTime);
      addChildToParent(mMediaChatChild);
    }
  }

  private void addChildToParent(FloatView child) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    // The child is centred inside the wrap-content parent, so the window sizes itself to the
    // child.
    params.gravity = Gravity.CENTER;
    mParent.addView(child, params);
  }

  public void redisplayMediaChat() {
    Intent intent = new Intent(this, MediaChatActivity.class);
    // NEW_TASK is needed because the activity is started from a Service context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  public void setImageService(TypedImageService service) {
    mImageService = service;
  }

  public void setServiceLifeCycleListener(ServiceLifeCycleListener listener) {
    mListener = listener;
  }

  @Override
  public void onChattingTimeUpdate(long duration) {
    // Stored even when no media child exists, so a child built later starts from this value.
    mChattingTime = duration;
    if (mMediaChatChild != null) {
      mMediaChatChild.onChattingTimeUpdate(mChattingTime);
    }
  }

  /**
   * Each show method below selects the concrete view class; the shared helpers do the swap.
   */
  public void showCallOutFloatWindow(){
    showAwakenFloatWindow(CallOutFloatView.class);
  }

  public void showCallInFloatWindow(){
    showAwakenFloatWindow(CallInFloatView.class);
  }

  public void showSingleVoiceChatFloatWindow(){
    showMediaFloatWindow(SingleVoiceFloatView.class);
  }

  public void showSingleVideoChatFloatWindow(){
    showMediaFloatWindow(SingleVideoFloatView.class);
  }

  public void showMultiVoiceChatFloatWindow(){
    showMediaFloatWindow(MultiVoiceFloatView.class);
  }

  public void showMultiVideoChatFloatWindow(){
    showMediaFloatWindow(MultiVideoFloatView.class);
  }
}
