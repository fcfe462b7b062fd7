/*
 * Records a short video while the bottom bar is held, using the native recorder from
 * com.yixia.camera, and hands the encoded MediaObject to a registered callback. Setup finds the
 * views, picks the cache directory and wires the listeners. A pooled task posts a message after
 * about 350 ms that sets hasInit and runs the first prepare. After that, onResume creates or
 * re-prepares the recorder, and onPause stops and releases it. Pressing the bar starts a part, and
 * mHandler repaints progress every 30 ms while it is held; releasing inside the bar after more
 * than one second encodes the video and pops the fragment.
 */
package com.ixlaren.ui.chat.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.file.SdCardUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.app.zxing.R;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.chat.widget.ProgressView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;

public class MediaRecorderFragment extends BaseFragment implements
		MediaRecorderBase.OnErrorListener, View.OnClickListener,
		MediaRecorderBase.OnPreparedListener,
		MediaRecorderBase.OnEncodeListener {
	/**
	 * Argument key that initUIView reads into resourceId.
	 */
	public static final String bound_resourceId = "resourceId";
	/**
	 * What codes dispatched by mHandler; onClick checks whether a HANDLE_STOP_RECORD message is
	 * still pending.
	 */
	private static final int HANDLE_INVALIDATE_PROGRESS = 0;
	private static final int HANDLE_STOP_RECORD = 1;
	private static final int HANDLE_HIDE_RECORD_FOCUS = 2;
	private static final int CHANGE_HALFTRAN_BLACK = 8;
	/**
	 * Milliseconds. The 10000 cap sets the progress maximum and the delay of the stop message;
	 * finishing needs strictly more than 1000 ms.
	 */
	public final static int RECORD_TIME_MAX = 10 * 1000;
	public final static int RECORD_TIME_MIN = 1 * 1000;
	private GestureDetector mGestureDetector;
	private ImageView mFocusImage;
	private ProgressView mProgressView;
	private RelativeLayout mBottomLayout;
	private TextView upTouchCancleNoitceTextView;
	private LinearLayout upMoveCancleNoitceLayout;
	private RelativeLayout tranEmptyLayout;
	private RelativeLayout noticeFirstLayout;
	private SurfaceView mSurfaceView;
	private volatile boolean mReleased;
	private Animation mFocusAnimation;
	private FragmentActivity activity;
	private int mWindowWidth;
	private int mFocusWidth;
	private boolean mCreated;
	/**
	 * True from startRecord until stopRecord. While it is true the progress repaint loop keeps
	 * rescheduling itself, and ACTION_UP needs it to finish.
	 */
	private volatile boolean mPressedStatus;
	private int mBackgroundColorNormal, mBackgroundColorPress;
	private MediaObject mMediaObject;
	private MediaRecorderBase mMediaRecorder;
	private TopNavigationBarView mTopbar;
	
	/**
	 * Stays 0 when no arguments bundle is supplied.
	 */
	private int resourceId = 0;
	/**
	 * Whether the latest move stayed within the bottom bar's bounds. Every ACTION_UP resets it to
	 * true.
	 */
	private boolean isInsideTouchArea = true;
	private CallbackInterface sendCallback;
	
	@Override
	public int getLayoutResId() {
		return com.ixlaren.memobile.R.layout.tab_chat_media_recorder;
	}
	
	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		// getInt yields 0 when the key is absent.
		Bundle b = getArguments();
		if (b != null) {
			resourceId = b.getInt(bound_resourceId);
		}
		activity = getActivity();
		// The surface touch listener ignores events until this becomes true after loadViews.
		mCreated = false;
		// Keeps the display awake while the recorder screen is shown.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mWindowWidth = DeviceUtils.getScreenWidth(activity);
		// Indicator size of 64 dp in pixels, used to offset and clamp the focus image.
		mFocusWidth = DensityUtil.dip2px(activity, 64.0F);
		mBackgroundColorNormal = getResources().getColor(com.ixlaren.memobile.R.color.black);
		mBackgroundColorPress = getResources().getColor(com.ixlaren.memobile.R.color.camera_bottom_press_bg);
		loadViews();
		mCreated = true;
		mTopbar = (TopNavigationBarView) getViewById(com.ixlaren.memobile.R.id.topbar_recorder);
		noticeFirstLayout= (RelativeLayout) getViewById(com.ixlaren.memobile.R.id.rl_notice_first);
	}

	@Override
	public void initData() {
		super.initData();
		// The right button gets a text label and no icon; onClick treats it as the flash toggle.
		mTopbar.initView(
				getResources().getString(com.ixlaren.memobile.R.string.back),
				com.ixlaren.memobile.R.drawable.public_topbar_back_arrow_white,
				0,
				"",
				"闪光灯",
				0,
				0
				);
		mTopbar.getTop_bar_bg().setBackgroundColor(getResources().getColor(com.ixlaren.memobile.R.color.recorder_topbar_bg));
		mTopbar.getLeft_btn().setTextColor(getResources().getColor(R.color.white));
		mTopbar.getBottomLineView().setVisibility(View.GONE);
		// Must run after initUIView has set activity, because FilePathConfigUtil is given it.
		initVideoCache();
	}

	private void initVideoCache(){
		// Uses the per-user video directory when the current colleague is found, otherwise the SD
		// card root.
		Colleague userData = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
		if(userData != null){
			rootFilePath = FilePathConfigUtil.getInstance(activity).getFilePath(userData.getUserId(), FilePathConfigUtil.FileTypeName.Video);
		}else
			rootFilePath = SdCardUtils.getSdCardDir().getAbsolutePath();
		// The trailing slash is needed because initMediaRecorder and removeTemp append names
		// directly onto this path.
		rootFilePath += "/";
		VCamera.setVideoCachePath(rootFilePath);
		// Starts the delayed message that unlocks the first prepare.
		changeHalfTran();
	}
	
	@Override
	public void initListener() {
		super.initListener();
		mTopbar.getLeft_btn().setOnClickListener(this);
		mTopbar.getRight_btn().setOnClickListener(this);
		mGestureDetector = new GestureDetector(activity,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Double tap toggles between two zoom levels. A level above 1 goes to 1,
						// otherwise it goes to 20, so taps alternate 1 → 20 → 1.
						int zoom = mMediaRecorder.getCurrentZoomLevel();
						if (zoom > 1) {
							mMediaRecorder.zoomin(1);
						} else {
							mMediaRecorder.zoomin(20);
						}
						return true;
					}
				});
	}
	
	/**
	 * Waits 350 ms on a pool thread, then posts CHANGE_HALFTRAN_BLACK to the main handler. If
	 * interrupted, it still posts the message.
	 */
	public void changeHalfTran() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(350);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(CHANGE_HALFTRAN_BLACK);
			}
		});
	}

	private void loadViews() {
		mSurfaceView = (SurfaceView) getViewById(com.ixlaren.memobile.R.id.record_preview);
		mFocusImage = (ImageView) getViewById(com.ixlaren.memobile.R.id.record_focusing);
		mProgressView = (ProgressView) getViewById(com.ixlaren.memobile.R.id.record_progress);
		mBottomLayout = (RelativeLayout) getViewById(com.ixlaren.memobile.R.id.bottom_layout);
		tranEmptyLayout= (RelativeLayout) getViewById(com.ixlaren.memobile.R.id.rl_tran_empty);
		upTouchCancleNoitceTextView= (TextView) getViewById(com.ixlaren.memobile.R.id.tv_cancle_notice);
		upMoveCancleNoitceLayout= (LinearLayout) getViewById(com.ixlaren.memobile.R.id.layout_up_move_cancle_notice);
		// Tap-to-focus builds Camera.Area lists, which checkCameraFocus targets at ICS and newer,
		// so the listener is attached only there.
		if (DeviceUtils.hasICS()) {
			mSurfaceView.setOnTouchListener(mOnSurfaveViewTouchListener);
		}
		mBottomLayout.setOnTouchListener(mOnVideoControllerTouchListener);

		// An OutOfMemoryError while decoding the focus drawable is swallowed, leaving the image
		// empty.
		try {
			mFocusImage.setImageResource(com.ixlaren.memobile.R.drawable.video_focus);
		} catch (OutOfMemoryError e) {
		}
		mProgressView.setMaxDuration(RECORD_TIME_MAX);
	}

	private void initMediaRecorder() {
		// The recorder gets error and encode listeners before its output is set.
		mMediaRecorder = new MediaRecorderNative();
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setOnEncodeListener(this);

		// Creates the cache directory when the check fails, so the per-recording subdirectory can
		// live inside it.
		File f = new File(VCamera.getVideoCachePath());
		if (!FileUtils.checkFile(f))
			f.mkdirs();
		// The current time in milliseconds names the recording, and its directory is the cache
		// path plus those digits.
		String key = String.valueOf(System.currentTimeMillis());
		mMediaObject = mMediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath()
				+ key);
		mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
		// Kept so removeTemp and getCurrentOutputDirectory can find this recording's files later.
		currentOutputDirectory = mMediaObject.getOutputDirectory();

		if(hasInit)
			mMediaRecorder.prepare();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The filter parser is reset on every resume and freed again in onPause.
		UtilityAdapter.freeFilterParser();
		UtilityAdapter.initFilterParser();

		// The first resume builds the recorder. Later resumes re-prepare it and rebind the
		// progress view to the same MediaObject.
		if (mMediaRecorder == null) {
			initMediaRecorder();
		} else {
			mMediaRecorder.prepare();
			mProgressView.setData(mMediaObject);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops first so any part in progress is closed before the recorder is released.
		stopRecord();
		UtilityAdapter.freeFilterParser();
		if (!mReleased) {
			if (mMediaRecorder != null)
				mMediaRecorder.release();
		}
		mReleased = false;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean checkCameraFocus(MotionEvent event) {
		mFocusImage.setVisibility(View.GONE);

		// The touch rectangle is the contact ellipse's bounding box in view pixels. For example,
		// x=500, y=300, major 40 and minor 20 give (480,290,520,310).
		float x = event.getX();
		float y = event.getY();
		float touchMajor = event.getTouchMajor();
		float touchMinor = event.getTouchMinor();

		final Rect touchRect = new Rect((int) (x - touchMajor / 2),
				(int) (y - touchMinor / 2),
				(int) (x + touchMajor / 2),
				(int) (y + touchMinor / 2));
		// Only right and bottom are capped at 1000 and left and right floored at 0. An empty
		// rectangle then skips focusing and returns false.
		if (touchRect.right > 1000)
			touchRect.right = 1000;
		if (touchRect.bottom > 1000)
			touchRect.bottom = 1000;
		if (touchRect.left < 0)
			touchRect.left = 0;
		if (touchRect.right < 0)
			touchRect.right = 0;

		if (touchRect.left < touchRect.right
				&& touchRect.top < touchRect.bottom) {
			ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			focusAreas.add(new Camera.Area(touchRect, 1000));

			// Both a failed request and the autofocus callback hide the indicator.
			if (!mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					mFocusImage.setVisibility(View.GONE);
				}
			}, focusAreas)) {
				mFocusImage.setVisibility(View.GONE);
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFocusImage
					.getLayoutParams();
			// Puts the indicator's centre on the rectangle's top-left corner. With a 128 px
			// indicator, left 480 becomes 416; it is clamped to 0 and to the window width, and top
			// is only capped against the window width.
			int left = touchRect.left - mFocusWidth / 2;
			int top = touchRect.top - mFocusWidth / 2;
			if (left < 0)
				left = 0;
			else if (left + mFocusWidth > mWindowWidth)
				left = mWindowWidth - mFocusWidth;
			if (top + mFocusWidth > mWindowWidth)
				top = mWindowWidth - mFocusWidth;
			lp.leftMargin = left;
			lp.topMargin = top;
			mFocusImage.setLayoutParams(lp);
			mFocusImage.setVisibility(View.VISIBLE);

			if (mFocusAnimation == null)
				mFocusAnimation = AnimationUtils.loadAnimation(activity,
						com.ixlaren.memobile.R.anim.record_focus);
			mFocusImage.startAnimation(mFocusAnimation);

			// Queues the focus-hide code 3500 ms after the animation starts.
			mHandler.sendEmptyMessageDelayed(HANDLE_HIDE_RECORD_FOCUS, 3500);
			return (true);
		} else
			return (false);
	}

	private void finishRecorder() {
		// Encoding starts and the fragment is popped without waiting. The outcome arrives through
		// onEncodeComplete or onEncodeError.
		mMediaRecorder.startEncoding();
		FragmentHelper.popBackFragment(activity);
	}

	private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true for handled events so the gesture detector sees whole sequences and can
			// spot double taps; only ACTION_DOWN triggers focus.
			if (mMediaRecorder == null || !mCreated)
				return false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				checkCameraFocus(event);
				break;

			case MotionEvent.ACTION_UP:
				break;

			default:
				break;
			}
			mGestureDetector.onTouchEvent(event);
			return (true);
		}
	};


	/**
	 * Set when the cap is reached with the finger inside, so the stop-and-finish path runs once
	 * and ACTION_UP then takes the discard branch.
	 */
	boolean hasOutDuration=false;
	private View.OnTouchListener mOnVideoControllerTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Non-short-circuit & evaluates both operands. Next is true when the finger is inside
			// and at least 10000 ms are recorded.
			boolean next= isInsideTouchArea& mMediaObject.getDuration() >= RECORD_TIME_MAX;
			if(!hasOutDuration& next){
				// Maximum duration reached: stop and finish once
				hasOutDuration=true;
				mPressedStatus=false;
				stopRecord();
				finishRecorder();
				return false;
			}else{
				if (mMediaRecorder == null)
					return false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Down at the cap recolors the bar but starts no new part.
					mProgressView.changeColor(true);
					if (mMediaObject.getDuration() >= RECORD_TIME_MAX)
						return true;
					startRecord();
					break;

				case MotionEvent.ACTION_MOVE:
					// Coordinates are relative to the bar, and the inside test is strict on all
					// four edges. The progress color changes only when the finger crosses the
					// boundary.
					if(event.getX()>0&&event.getX()<mBottomLayout.getWidth()&&event.getY()>0&&event.getY()<mBottomLayout.getHeight()){
						if(!isInsideTouchArea)
							mProgressView.changeColor(true);
						isInsideTouchArea=true;
						upMoveCancleNoitceLayout.setVisibility(View.VISIBLE);
						upTouchCancleNoitceTextView.setVisibility(View.GONE);
					}else{
						if(isInsideTouchArea)
							mProgressView.changeColor(false);
						isInsideTouchArea=false;
						upMoveCancleNoitceLayout.setVisibility(View.GONE);
						upTouchCancleNoitceTextView.setVisibility(View.VISIBLE);
					}
					break;
				case MotionEvent.ACTION_UP:
					// Finish only if recording is still held, was not already finished at the cap,
					// and the finger is inside the bar. Anything else stops and discards the current
					// part.
					if (mPressedStatus && !hasOutDuration && isInsideTouchArea) {
						stopRecord();

						// For example, an 800 ms take shows the short-duration toast and discards
						// the part, while a 1500 ms take is encoded.
						if (mMediaObject.getDuration()  > RECORD_TIME_MIN) {
							finishRecorder();
						} else {
							ToastUtils.show(activity, "录制时间太短");
							shortToReRecord();
						}
					}else{
						stopRecord();
						shortToReRecord();
					}
					// Resets the state so the next press starts inside with both notices hidden.
					isInsideTouchArea=true;
					upMoveCancleNoitceLayout.setVisibility(View.GONE);
					upTouchCancleNoitceTextView.setVisibility(View.GONE);
					break;
				}
			}
			return true;
		}
	};


	private void startRecord() {
		if (mMediaRecorder != null) {
			// A null part means the recorder did not start, so no pressed state or timers are set.
			MediaObject.MediaPart part = mMediaRecorder.startRecord();
			if (part == null)
				return;
			mProgressView.setData(mMediaObject);
		}
		mPressedStatus = true;
		mBottomLayout.setBackgroundColor(mBackgroundColorPress);
		if (mHandler != null) {
			mHandler.removeMessages(HANDLE_INVALIDATE_PROGRESS);
			mHandler.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);

			mHandler.removeMessages(HANDLE_STOP_RECORD);
			// Stop is scheduled for the remaining budget. After 3000 ms already recorded, the
			// delay is 7000 ms.
			mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD,
					RECORD_TIME_MAX - mMediaObject.getDuration());
		}
	}

	/**
	 * Clearing mPressedStatus ends the 30 ms repaint loop on its next tick. This also runs from
	 * onPause, so a null recorder is tolerated.
	 */
	private void stopRecord() {
		mPressedStatus = false;
		mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
		if (mMediaRecorder != null)
			mMediaRecorder.stopRecord();
		mHandler.removeMessages(HANDLE_STOP_RECORD);
	}
	
	@Override
	public void onClick(View v) {
		// While a stop message is pending, a click only cancels it and does not navigate or toggle
		// flash.
		if (mHandler.hasMessages(HANDLE_STOP_RECORD))
			mHandler.removeMessages(HANDLE_STOP_RECORD);
		else if(v == mTopbar.getLeft_btn()){
			FragmentHelper.popBackFragment(activity);
		}else if(v == mTopbar.getRight_btn()){
			// Flash is toggled only on devices with an LED flash and while the rear camera is
			// active.
			if (DeviceUtils
					.isSupportCameraLedFlash(activity.getPackageManager())) {
				if (mMediaRecorder != null && mMediaRecorder.isFrontCamera()) {
				} else if (mMediaRecorder != null) {
					mMediaRecorder.toggleFlashMode();
				}
			}
		}
	}

	/**
	 * Drops the current part from mMediaObject, passing true to removePart, and repaints the
	 * progress bar. It does nothing without a MediaObject.
	 */
	public void shortToReRecord() {
		if (mMediaObject == null) {
			return;
		}
		MediaObject.MediaPart part = mMediaObject.getCurrentPart();
		if (part != null) {
			part.remove = true;
			part.remove = false;
			mMediaObject.removePart(part, true);
		}
		
		if (mProgressView != null) {
			mProgressView.invalidate();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
	 * pool task and touch code post to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_INVALIDATE_PROGRESS:
				// Repaints every 30 ms while pressed. The loop ends once the recorder is null or
				// the activity is finishing.
				if(mMediaRecorder != null && !activity.isFinishing()) {
					if (mProgressView != null)
						mProgressView.invalidate();
					if (mPressedStatus)
						sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 30);
				}
				break;

			case CHANGE_HALFTRAN_BLACK:
				tranEmptyLayout.setBackgroundColor(activity.getResources().getColor(R.color.halftransparent));
				// hasInit lets initMediaRecorder skip prepare until this delayed message has run.
				// The first prepare happens here unless onPause has released the recorder since;
				// later resumes call prepare directly.
				hasInit = true;
				if (isResumed())
					mMediaRecorder.prepare();
				// The first-use notice is hidden at the same moment the first prepare runs.
				noticeFirstLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onEncodeStart() {

	}

	@Override
	public void onEncodeProgress(int progress) {

	}

	@Override
	public void onEncodeComplete() {
		// With no callback set through setSendCallBack, the encoded result is not delivered.
		if (sendCallback != null) {
			sendCallback.onCallback(ChatView.FuntionEnum.video, mMediaObject);
		} 
	}

	@Override
	public void onEncodeError() {
		// Encoding failure only shows a toast; the recorded files are left in place.
		Toast.makeText(activity, com.ixlaren.memobile.R.string.record_video_transcoding_faild, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onVideoError(int what, int extra) {
		
	}

	@Override
	public void onAudioError(int what, String message) {
		
	}

	@Override
	public void onPrepared() {

	}

	public void setSendCallBack(CallbackInterface callback) {
		this.sendCallback = callback;
	}
	
	private boolean hasInit = false;
	
	@Override
	public void getBroadcastReceiverMessage(String TAG, Object obj) {
		// A back press deletes the recorded media before popping, so nothing is encoded or sent.
		if(TAG.equals("chatact_onBackPressed")){
			if (mMediaObject != null) {
				mMediaObject.delete();
			}
			FragmentHelper.popBackFragment(activity);
		}
	}
	
	String currentOutputDirectory;
	/**
	 * Null until initMediaRecorder has run during the first onResume.
	 */
	public String getCurrentOutputDirectory(){
		return currentOutputDirectory;
	}
	
	private String rootFilePath;
	/**
	 * Deletes this recording's directory and the ffmpeg log beside it. It needs initVideoCache and
	 * initMediaRecorder to have run first, because it concatenates both fields.
	 */
	public void removeTemp(){
		File currentDir = new File(currentOutputDirectory + "/");
		FileUtil.deleteDir(currentDir);
		File log = new File(rootFilePath+"temp_ffmpeg.log");
		if(log.exists()){
			log.delete();
		}
	}
}
