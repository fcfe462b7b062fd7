/*
 * Provides a camera view that records short clips while a button is held, and a slide-up picker
 * for choosing a recently recorded clip instead. Attaching the view sizes the preview, opens and
 * configures the camera, and builds the recorder on a background thread; detaching stops the timer
 * and tears these down. Holding the button starts recording and a 10 ms timer that drives the
 * progress bar. Releasing, sliding up, or reaching the time limit stops the recording, and the
 * recorder's completion callbacks pass through handleResult to the registered
 * OnRecordFinishListener. The picker scans the output directory for recent mp4 files, shows
 * thumbnails extracted on worker threads and cached by list position, and copies a clip that is
 * tapped twice to a new path before reporting it as finished.
 */
package com.android.miracle.widget.videoview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.file.FileOperatiorUtils;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.image.RoundImageDrawable;
import com.android.miracle.app.util.imagePreviewUtils.ImageUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.widget.dialog.LoadingDialogHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.app.coreutillib.R;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.multiimageselector.utils.ApkUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rallenex.video.camera.CameraHelper;
import com.rallenex.video.recorder.VideoRecorderEx;
import com.rallenex.video.views.CameraPreviewView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The host must call setWidth and setHeight before the view is attached, and should register an
 * OnRecordFinishListener before the first press, because startRecord refuses to run without one.
 * The context is cast to Activity on attach and detach, so it has to be an Activity.
 */
public class VideoRecordView extends RelativeLayout {
    /**
     * The reason passed to onRecordCancel when the button is released before the timer has counted
     * one second, so listeners can compare against it.
     */
    public static final String RECORD_TIME_TOO_SHORT = "录制时间太短";
    /**
     * Action tags that handleResult switches on; a value matching neither is ignored.
     */
    private static final String FINISH = "finish";
    private static final String CANCEL = "cancel";
    /**
     * The preview size requested from the camera, and also the default recorder output size
     * through outputWidth and outputHeight.
     */
    private static final int PREVIEW_WIDTH = 640;//预览的宽度
    private static final int PREVIEW_HEIGHT = 480;//预览的高度
    /**
     * Timestamp with one-second resolution used in generated clip names; it is static, so every
     * instance shares it.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy年MM月dd日HH时mm分ss秒", Locale.getDefault());
    /**
     * Static, so every instance and the static getVideoPath share one directory; the constructor
     * fills in a default under DCIM only while it is null or empty.
     */
    private static String outputDirPath = "";
    private Context context;
    private LinearLayout mainLL;
    private CameraPreviewView cpv;
    private TextView cpvHint;
    private RelativeLayout recordButtonRL;
    private TextView recordButton;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private View bgView;
    private ImageView choiceButton;
    private ImageView cancelButton;
    private RelativeLayout choiceRL;
    private TextView loadingHint;
    private TextView choiceHint;
    private GridView choiceGV;
    private VideoRecorderEx videoRecorder;
    private Camera camera;
    /**
     * Target preview size supplied through setWidth and setHeight and applied in cpvChangeSize; a
     * zero in either leaves the preview's layout unchanged.
     */
    private int svFLWidth;
    private int svFLHeight;
    /**
     * Copied into the recorder only in initRecord, so changing these after attach has no effect
     * until a new recorder is built.
     */
    private int outputWidth = PREVIEW_WIDTH;
    private int outputHeight = PREVIEW_HEIGHT;
    /**
     * Limit in milliseconds, given to the recorder and also used by the timer to scale the
     * progress bar and detect the timeout.
     */
    private long recordMaxTime = 8000;
    private int recordFrameRate = 30;
    private int recordBitRate = 562_500;
    /**
     * Measured lazily on the first picker open; it is both the picker panel's height and the slide
     * distance of its open and close animations.
     */
    private int mainLLHeight;
    /**
     * Null until the picker is first opened, then sorted newest first; adapter positions index
     * straight into it.
     */
    private List<File> videoFiles;
    /**
     * Thumbnail cache keyed by adapter position; it is created on the first picker open and
     * evicted and nulled when the view is detached.
     */
    LruCache<Integer, Bitmap> videoFrames;
    /**
     * Paths whose thumbnail extraction is in flight, so repeated getView calls for the same row do
     * not start duplicate jobs.
     */
    List<String> frameTask;
    /**
     * Milliseconds counted by the timer in steps of 10 rather than wall-clock time; the touch
     * handler reads it to tell a short recording from a finished one.
     */
    private float timeCount;
    private ScheduledExecutorService timeRecorder;
    /**
     * Written by stopOnCancel and read back in VideoRecordFinishListener.onRecordCancel.
     */
    private String cancelReason;
    /**
     * Set when the timer has reached the limit and already stopped the recording, so the later
     * ACTION_UP does not stop it a second time.
     */
    private boolean isTimeout;
    /**
     * Guards releaseRecorder against double release and tells initRecord whether an existing
     * recorder may be replaced.
     */
    private boolean isRelease;
    private OnRecordFinishListener recordFinishListener;
    /**
     * Saving indicator shown by stopOnFinish and dismissed by onRecordComplete.
     */
    private ProgressHUD progressHUD;

    /**
     * The two shorter constructors delegate here. Only the layout and listeners are set up at this
     * point; the camera and recorder wait until the view is attached.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoRecordView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // A value set earlier through setoutputDirPath is kept; only a null or empty value is
        // replaced by the default.
        if (outputDirPath == null || outputDirPath.isEmpty()) {
            outputDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() +
                    File.separator + ApkUtil.getApplicationName(context) + "临时视频缓存目录";
        }
        initView();
        initListener();
    }

    public VideoRecordView(Context context) {
        this(context, null);
    }

    public VideoRecordView(Context context,
                           AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view. The background, hint and record button start hidden, and
     * onViewChange reveals the button and background once the preview reports a change.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_record_view, this);
        mainLL = (LinearLayout) findViewById(R.id.video_record_main_fl);
        cpv = (CameraPreviewView) findViewById(R.id.video_record_cpv);
        cpvHint = (TextView) findViewById(R.id.video_record_cpv_hint);
        recordButtonRL = (RelativeLayout) findViewById(R.id.video_record_button_rl);
        recordButton = (TextView) findViewById(R.id.video_record_button);
        progressBar = (ProgressBar) findViewById(R.id.video_record_pb);
        closeButton = (ImageView) findViewById(R.id.video_record_close_button);
        bgView = findViewById(R.id.video_record_bg);
        choiceButton = (ImageView) findViewById(R.id.video_record_choice_button);
        cancelButton = (ImageView) findViewById(R.id.video_record_choice_cancel);
        choiceRL = (RelativeLayout) findViewById(R.id.video_record_choice_rl);
        loadingHint = (TextView) findViewById(R.id.video_record_choice_loading);
        choiceHint = (TextView) findViewById(R.id.video_record_choice_hint);
        choiceGV = (GridView) findViewById(R.id.video_record_choice_gv);
        bgView.setVisibility(INVISIBLE);
        cpvHint.setVisibility(INVISIBLE);
        recordButtonRL.setVisibility(GONE);

    }

    /**
     * Wires the press-and-hold record button, preview readiness, and the picker's open and close
     * buttons.
     */
    private void initListener() {
        recordButton.setOnTouchListener(new OnTouchListener() {
            // Per-gesture state: lastUpTime for the debounce, isCancel for slide-to-cancel mode,
            // and downY as the press origin.
            long lastUpTime = 0;
            boolean isCancel = false;
            float downY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press within 1000 ms of the previous release is refused. For example,
                        // a release at t=5000 followed by a press at t=5600 gives 600 < 1000.
                        // Returning false also means the rest of that gesture is not delivered
                        // here.
                        if (System.currentTimeMillis() - lastUpTime < 1000) {
                            return false;
                        }
                        // Cleared before startRecord so a previous timeout or count cannot leak
                        // into this press; the timer itself starts only after the zoom-out
                        // animation ends.
                        isTimeout = false;
                        timeCount = 0.0f;
                        startRecord();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // If the timer already stopped the recording at the limit, the release
                        // only stamps lastUpTime.
                        if (!isTimeout) {
                            if (isCancel) {
                                stopOnCancel(null);
                            } else {
                                // For example, a release after 60 timer ticks leaves timeCount at
                                // 600 and cancels with the too-short reason. Time spent in the
                                // zoom-out animation is not counted.
                                if (timeCount < 1000) {
                                    stopOnCancel(RECORD_TIME_TOO_SHORT);
                                } else {
                                    stopOnFinish();
                                }
                            }
                            isCancel = false;
                            downY = 0f;
                        }
                        lastUpTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw Y grows downward, so downY minus the current Y is the upward travel.
                        // A press at 1500 moved to 1100 gives 400 > 350 and enters cancel mode;
                        // moving back to 1200 gives 300 < 350 and leaves it. Exactly 350 changes
                        // nothing, and the isCancel checks make each switch animate once.
                        if ((downY - event.getRawY()) > 350 && !isCancel) {
                            // Fades the hint out, swaps its colour and text in onAnimationEnd,
                            // then fades it back in.
                            startAlphaAnimationByPost(cpvHint, 1, 0, 300,
                                    new AnimationListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            cpvHint.setBackgroundResource(R.color.record_cancel_confirm_bg);
                                            cpvHint.setText(R.string.touch_up_to_confirm);
                                            startAlphaAnimationByPost(cpvHint, 0,
                                                    1, 300, null);
                                        }
                                    });
                            isCancel = true;
                        } else if ((downY - event.getRawY()) < 350 && isCancel) {
                            startAlphaAnimationByPost(cpvHint, 1, 0, 300,
                                    new AnimationListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            cpvHint.setBackgroundResource(R.color.record_cancel_hint_bg);
                                            cpvHint.setText(R.string.upward_to_cancel);
                                            startAlphaAnimationByPost(cpvHint, 0,
                                                    1, 300, null);
                                        }
                                    });
                            isCancel = false;
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        // Once the preview reports a view change, the record button is shown and the background
        // fades in.
        cpv.setOnViewChangeListener(new CameraPreviewView.OnViewChangeListener() {
            @Override
            public void onViewChange(View view) {
                recordButtonRL.setVisibility(VISIBLE);
                post(new Runnable() {
                    public void run() {
                        startAlphaAnimationByPost(bgView, 0, 1, 500, null);
                    }
                });
            }
        });
        choiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The height is measured only once. If layout has not happened yet it reads 0, so
                // the tap is abandoned rather than sizing the panel to nothing, and the next tap
                // retries.
                if (mainLLHeight <= 0) {
                    mainLLHeight = mainLL.getHeight();
                    if (mainLLHeight <= 0) {
                        LogUtils.e("获取高度失败");
                        return;
                    }
                    ViewGroup.LayoutParams params = choiceRL.getLayoutParams();
                    params.height = mainLLHeight;
                    choiceRL.setLayoutParams(params);
                }
                choiceRL.setVisibility(VISIBLE);
                // Slides the panel from one full height below its resting place up to an offset of
                // 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(choiceRL, "translationY",
                        mainLLHeight, 0);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator(2));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The preview is stopped while the panel covers it; the cancel button's
                        // handler restarts it.
                        cpv.stopPreview();
                        if (videoFrames == null) {
                            // The cache budget is a tenth of the maximum heap in bytes, and sizeOf
                            // reports bytes. For example, a 256 MB heap gives about 25.6 MB; a
                            // 640×480 thumbnail at 4 bytes per pixel is 1,228,800 bytes, so about
                            // 21 fit.
                            int maxMemory = (int) Runtime.getRuntime().maxMemory();
                            videoFrames = new LruCache<Integer, Bitmap>(maxMemory / 10) {
                                protected int sizeOf(Integer key, Bitmap bitmap) {
                                    return bitmap.getRowBytes() * bitmap.getHeight();
                                }
                            };
                        }
                        if (frameTask == null) {
                            frameTask = new ArrayList<>();
                        }
                        // The directory is scanned only when the list is new or empty, so
                        // reopening the picker reuses the earlier results.
                        if (videoFiles == null) {
                            videoFiles = new ArrayList<>();
                            initChoiceGV();
                        } else if (videoFiles.size() == 0) {
                            initChoiceGV();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                animator.start();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse slide back below the view; the height is measured here in case the
                // picker was never opened successfully.
                if (mainLLHeight <= 0) {
                    mainLLHeight = mainLL.getHeight();
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(choiceRL, "translationY",
                        0, mainLLHeight);
                animator.setDuration(500);
                animator.setInterpolator(new AccelerateInterpolator(2));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        choiceRL.setVisibility(GONE);
                        // Restarting the preview is posted so it runs after the panel has been
                        // hidden.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                cpv.reStartPreview();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                animator.start();
            }
        });
    }

    /**
     * Order matters: the preview is resized before the camera is attached to it, and the camera is
     * opened before the recorder, which is handed the same preview view. The screen is kept on
     * while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        cpvChangeSize();
        initCamera();
        initRecord();
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttachedToWindow();
    }

    /**
     * The timer is shut down at once; the flag clearing and the release of the recorder, camera
     * and thumbnail cache are posted to run after the current message.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeRecorder != null) {
            timeRecorder.shutdown();
            timeRecorder = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                releaseRecorder();
                releaseCamera();
                if (videoFrames != null) {
                    videoFrames.evictAll();
                    videoFrames = null;
                }
            }
        });
    }

    /**
     * Applies the size from setWidth and setHeight to the preview; if either is 0 it logs and
     * leaves the layout alone.
     */
    private void cpvChangeSize() {
        if (svFLHeight == 0 || svFLWidth == 0) {
            LogUtils.e("width或height为0");
            return;
        }
        ViewGroup.LayoutParams params = cpv.getLayoutParams();
        params.width = svFLWidth;
        params.height = svFLHeight;
        cpv.setLayoutParams(params);
    }

    /**
     * Opens the default camera, and reports a failure to the listener as a cancel. It asks for a
     * 640×480 preview if CameraHelper finds a match, otherwise keeps the camera's current preview
     * size, uses NV21 frames and the last supported fps range, and turns on stabilisation when
     * available.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void initCamera() {
        int cameraID = CameraHelper.getDefaultCameraID();
        camera = CameraHelper.getCameraInstance(cameraID);
        if (camera == null) {
            openCameraFail();
        } else {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> preSizeList = params.getSupportedPreviewSizes();
            Camera.Size fitSize = null;
            if (preSizeList != null) {
                fitSize = CameraHelper.containPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT, preSizeList);
            }
            if (fitSize == null) {
                fitSize = params.getPreviewSize();
            }
            params.setPreviewSize(fitSize.width, fitSize.height);
            params.setPreviewFormat(ImageFormat.NV21);
            List<int[]> fpsList = params.getSupportedPreviewFpsRange();
            int[] fps = fpsList.get(fpsList.size() - 1);
            params.setPreviewFpsRange(fps[0], fps[1]);
            if (params.isVideoStabilizationSupported()) {
                params.setVideoStabilization(true);
            }
            camera.setParameters(params);
            // Hands the configured camera, its id and the chosen preview size to the preview view.
            cpv.setCamera(camera, cameraID, fitSize.width, fitSize.height);
        }
    }

    /**
     * Builds the recorder on a pool thread using the current output size, time limit, bit rate and
     * frame rate. startRecord later uses the videoRecorder field on the UI thread.
     */
    private void initRecord() {
        //在后台线程中初始化录制器
        ThreadPoolUtils.executeCommonPool(new Runnable() {
            @Override
            public void run() {
                // An existing recorder that has not been released is kept, and only an error is
                // logged.
                if (videoRecorder != null && !isRelease) {
                    LogUtils.e("已经存在已初始化的videoRecorder对象，且该对象并没有释放资源");
                } else {
                    videoRecorder = new VideoRecorderEx(context);
                    videoRecorder.setCameraPreviewView(cpv);
                    videoRecorder.setVideoOutputSize(outputWidth, outputHeight);
                    videoRecorder.setMaxRecordTime(recordMaxTime);
                    videoRecorder.setVideoBitRate(recordBitRate);
                    videoRecorder.setFrameRate(recordFrameRate);
                    videoRecorder.setOnRecordCompleteListener(new VideoRecordFinishListener());
                    videoRecorder.initRecorder();
                    isRelease = false;
                }
            }
        });
    }

    /**
     * Checks the listener, mounted storage and at least 10 units of free space as reported by
     * FileUtil.showFileAvailable(2); each failure is reported through onRecordCancel. Recording
     * itself begins only when the zoom-out animation ends.
     */
    private void startRecord() {
        if (recordFinishListener == null) {
            LogUtils.e("缺少必要参数，无法进行录制");
            recordFail("缺少必要参数，无法进行录制");
        } else if (!FileUtil.isSDCardMounted()) {
            recordFail("无法找到存储设备，无法进行录制");
        } else if (FileUtil.showFileAvailable(2) < 10) {
            recordFail("无法进行录制，请保证至少有10MB存储空间");
        } else {
            Animation anim1 = AnimationUtils.loadAnimation(context,
                    R.anim.record_button_zoomout);
            anim1.setFillAfter(true);
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    String outputVideoPath = getVideoPath();
                    // A false return from the recorder is reported as a cancel, and no timer is
                    // started.
                    if (!videoRecorder.startRecord(outputVideoPath)) {
                        recordFail("出现异常，无法进行录制");
                    } else {
                        // 计时更新进度条
                        timeCount = 0.0f;
                        timeRecorder = Executors
                                .newSingleThreadScheduledExecutor();
                        // Ticks every 10 ms. The progress value is timeCount / recordMaxTime *
                        // 1000, so 2000 / 8000 * 1000 gives 250. At 8000 it reaches 1000, and the
                        // stop is posted to the UI thread.
                        timeRecorder.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                progressBar
                                        .setProgress((int) (timeCount / recordMaxTime * 1000));
                                // isTimeout is set on the UI thread, together with the stop, so
                                // the touch handler sees it before the finger is lifted.
                                if (timeCount >= recordMaxTime) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            isTimeout = true;
                                            stopOnFinish();
                                        }
                                    });
                                }
                                timeCount += 10;
                            }
                        }, 0, 10, TimeUnit.MILLISECONDS);
                        cpvHint.setBackgroundResource(R.color.record_cancel_hint_bg);
                        cpvHint.setText(R.string.upward_to_cancel);
                        startAlphaAnimationByPost(cpvHint, 0, 1, 500, null);
                    }
                }
            });
            recordButton.startAnimation(anim1);
        }
    }

    /**
     * Fades the hint, stops the timer, resets the progress bar and zooms the button back. The
     * recorder is asked to stop only while it reports recording, and stopImmediately is passed
     * through unchanged.
     */
    private void stopRecord(boolean stopImmediately) {
        startAlphaAnimationByPost(cpvHint, 1, 0, 500, null);
        if (timeRecorder != null) {
            timeRecorder.shutdown();
            timeRecorder = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(0);
            }
        });
        if (videoRecorder != null && videoRecorder.isRecording()) {
            videoRecorder.requestStopRecord(stopImmediately);
        }
        Animation anim1 = AnimationUtils.loadAnimation(context,
                R.anim.record_button_zoomin);
        anim1.setFillAfter(true);
        recordButton.startAnimation(anim1);
    }

    /**
     * Any earlier saving indicator is dismissed and replaced with a new one that cannot be
     * cancelled; onRecordComplete dismisses it.
     */
    private synchronized void stopOnFinish() {
        stopRecord(false);
        if (progressHUD != null) {
            if (progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
            progressHUD = null;
        }
        progressHUD = ProgressHUD.show(
                context, "正在保存，请稍后...", false, false, null, null);
    }

    /**
     * A null or empty reason becomes the default cancel text; the stored value is what
     * onRecordCancel later reports.
     */
    private synchronized void stopOnCancel(String cancelReason) {
        stopRecord(true);
        if (cancelReason == null || "".equals(cancelReason)) {
            this.cancelReason = "录制取消";
        } else {
            this.cancelReason = cancelReason;
        }
    }

    /**
     * The preview callback is cleared before stopping and releasing the camera, and the field is
     * nulled so a repeat call does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Releases only an unreleased recorder, then marks isRelease so initRecord may build a new
     * one.
     */
    private void releaseRecorder() {
        if (videoRecorder != null && !isRelease) {
            videoRecorder.release();
            videoRecorder = null;
            isRelease = true;
        }
    }

    /**
     * Must run on the UI thread. setFillAfter keeps the end alpha, so a fade to 0 leaves the view
     * invisible until another animation replaces it.
     */
    final void startAlphaAnimation(View view, float from, float to,
                                   final long duration,
                                   AnimationListener listener) {

        final Animation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(listener);
        view.startAnimation(alphaAnimation);

    }

    /**
     * Posting lets the timer thread and worker callbacks call this; the animation starts on the UI
     * thread.
     */
    private void startAlphaAnimationByPost(final View view, float from, float to,
                                           final long duration,
                                           final AnimationListener listener) {

        post(new Runnable() {
            @Override
            public void run() {
                final Animation alphaAnimation = new AlphaAnimation(from, to);
                alphaAnimation.setDuration(duration);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(listener);
                view.startAnimation(alphaAnimation);
            }
        });

    }

    /**
     * Same as startAlphaAnimationByPost, but the start is delayed by delay milliseconds.
     */
    private void startAlphaAnimationByPostDelay(int delay, final View view,
                                                float from, float to,
                                                final long duration,
                                                final AnimationListener listener) {

        postDelayed(new Runnable() {
            @Override
            public void run() {
                final Animation alphaAnimation = new AlphaAnimation(from, to);
                alphaAnimation.setDuration(duration);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(listener);
                view.startAnimation(alphaAnimation);
            }
        }, delay);

    }

    /**
     * Read only when the view is attached, through cpvChangeSize.
     */
    public void setWidth(int width) {
        svFLWidth = width;
    }

    public void setHeight(int height) {
        svFLHeight = height;
    }

    public void setOnRecordFinishListener(OnRecordFinishListener recordFinishListener) {
        this.recordFinishListener = recordFinishListener;
    }

    public void setCloseButtonListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * Static, so it changes the directory for every instance and for getVideoPath; a null or empty
     * value is replaced by the default at the next construction.
     */
    public static void setoutputDirPath(String dirPath) {
        outputDirPath = dirPath;
    }

    private void openCameraFail() {
        handleResult(CANCEL, "启动摄像头失败");
    }

    private void recordFail(String failReason) {
        handleResult(CANCEL, failReason);
    }

    /**
     * For FINISH the result is the video path: the thumbnail path swaps the extension after the
     * last dot, so ".../video_a.mp4" becomes ".../video_a.jpg". The frame is extracted and saved
     * on the calling thread before the listener is told. For CANCEL the result is the reason text.
     */
    private void handleResult(String action, String result) {
        if (FINISH.equals(action)) {
            String framePath = result.substring(0, result.lastIndexOf(".") + 1) + "jpg";
            getFrameAndSave(result, framePath);
            File videoFile = new File(result);
            if (recordFinishListener != null) {
                recordFinishListener.onRecordFinish(videoFile);
            }
        } else if (CANCEL.equals(action)) {
            if (recordFinishListener != null) {
                recordFinishListener.onRecordCancel(result);
            }
        }
    }

    /**
     * Creates the output directory if needed and builds a name from the current time, for example
     * video_ followed by the timestamp and .mp4.
     */
    private static String getVideoPath() {
        File dirFile = new File(outputDirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        return outputDirPath +
                File.separator +
                "video_" +
                sdf.format(new Date(System.currentTimeMillis())) +
                ".mp4";
    }

    /**
     * Scans on a pool thread, then on the UI thread sets the adapter and chains the animations:
     * the loading text fades out, the grid zooms in, and the hint fades in, stays for 2 s, fades
     * out and is removed from layout.
     */
    private void initChoiceGV() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadingVideos(outputDirPath);
                post(new Runnable() {
                    @Override
                    public void run() {
                        VideoAdapter adapter = new VideoAdapter();
                        choiceGV.setAdapter(adapter);
                        // Kept invisible until the zoom-in animation starts.
                        choiceGV.setVisibility(View.INVISIBLE);
                        startAlphaAnimationByPost(loadingHint, 1, 0, 500, new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation anim1 = AnimationUtils.loadAnimation(context,
                                        R.anim.video_choice_gridview_zoomin);
                                anim1.setFillAfter(true);
                                anim1.setAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        startAlphaAnimationByPost(choiceHint, 0, 1, 500, new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                startAlphaAnimationByPostDelay(2000, choiceHint, 1,
                                                        0, 500, new AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                choiceHint.setVisibility(View.GONE);
                                                            }
                                                        });
                                            }
                                        });
                                    }
                                });
                                choiceGV.startAnimation(anim1);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Walks the directory recursively and considers only files over 1024 bytes. The whole list is
     * re-sorted after each directory level, so it ends up newest first.
     */
    private void loadingVideos(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file2 : files) {
                        if (file2.isDirectory()) {
                            loadingVideos(file2.getPath());
                        } else if (file2.isFile() && file2.length() > 1024) {
                            checkAndAddVideoFile(file2);
                        }

                    }
                }
            } else if (file.isFile() && file.length() > 1024) {
                checkAndAddVideoFile(file);
            }
        }
        if (videoFiles.size() > 0) {
            // Sorts by last-modified time in descending order: lhs 200 and rhs 100 gives -1, so
            // the newer lhs comes first.
            Collections.sort(videoFiles, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    long lhs_time = lhs.lastModified();
                    long rhs_time = rhs.lastModified();
                    return lhs_time > rhs_time ? -1 : (lhs_time < rhs_time ? 1 : 0);
                }
            });
        }
    }

    /**
     * The extension is the text after the last dot, compared without case, so "clip.MP4" is
     * accepted. The age limit is 1000 × 60 × 60 × 24 × 14 = 1,209,600,000 ms, which is 14 days.
     */
    private void checkAndAddVideoFile(File file) {
        String fileName = file.getName();
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length());
        if ("mp4".equalsIgnoreCase(fileType)) {
            long nowTime = System.currentTimeMillis();
            long fileLastModifyTime = file.lastModified();
            if (nowTime - fileLastModifyTime < 1000l * 60 * 60 * 24 * 14) {
                videoFiles.add(file);
            }
        }
    }

    /**
     * Grabs a frame at the retriever's default time and saves it to frameFilePath. Any exception
     * yields null. The bitmap is returned even if saving it failed, which is only logged.
     */
    public static Bitmap getFrameAndSave(String videoFilePath, String frameFilePath) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoFilePath);
            bitmap = mmr.getFrameAtTime();
            mmr.release();
            if (bitmap != null) {
                boolean isSave = ImageUtils.saveBitmap(bitmap, frameFilePath);
                LogUtils.e("保存视频略缩图" + (isSave ? "成功" : "失败"));
            } else {
                LogUtils.e("获取视频略缩图失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Inner adapter that reads the outer videoFiles, videoFrames and frameTask; choicePosition is
     * -1 when nothing is selected.
     */
    class VideoAdapter extends BaseAdapter {
        /**
         * Placeholder shown for clips that are missing, too small, or whose thumbnail could not be
         * produced.
         */
        RoundImageDrawable destoryImage = new RoundImageDrawable(context, R.drawable.image_destory, 20);
        private int choicePosition = -1;

        @Override
        public int getCount() {
            return videoFiles == null ? 0 : videoFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return videoFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners are attached only when a view is created, since both read the position
            // from the tag instead of capturing it.
            if (convertView == null) {
                convertView = new VideoChoiceImageView(context);
                convertView.setOnClickListener(videoChoiceListener);
                convertView.setOnLongClickListener(videoCancelChoiceListener);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 0);
                convertView.setLayoutParams(params);
            }
            final VideoChoiceImageView videoIV = (VideoChoiceImageView) convertView;
            // Clears a fade left over from the row this recycled view showed before.
            videoIV.clearAnimation();
            videoIV.setRadius(20);
            videoIV.setPadding(10);
            videoIV.setCacheKey("" + position);
            // The tag is the current position; the asynchronous thumbnail callback and the click
            // listener both compare against it.
            videoIV.setTag(position);
            if (choicePosition == position) {
                videoIV.setChoice(true);
            } else {
                videoIV.setChoice(false);
            }
            final File videoFile = videoFiles.get(position);
            // A clip that no longer exists or is 1024 bytes or smaller gets the placeholder
            // straight away.
            if (videoFile.exists() && videoFile.length() > 1024) {
                Object bitmapObject = videoFrames.get(position);
                final Bitmap frameBitmap;
                if (bitmapObject != null) {
                    frameBitmap = (Bitmap) bitmapObject;
                    videoIV.setRoundBitmap(frameBitmap);
                    videoIV.setVisibility(VISIBLE);
                } else {
                    final String videoPath = videoFile.getPath();
                    // When a job for this path is already running, the view is left as it is; that
                    // job updates whichever view still carries this position.
                    if (!frameTask.contains(videoPath)) {
                        frameTask.add(videoPath);
                        videoIV.setRoundBitmap(null);
                        videoIV.setVisibility(INVISIBLE);
                        ThreadPoolUtils.executeCommonPool(new Runnable() {
                            Bitmap bitmap;

                            @Override
                            public void run() {
                                // The thumbnail sits beside the video as a jpg. One over 1024
                                // bytes is decoded; a smaller one is deleted and regenerated from
                                // the video.
                                String framePath = videoPath.substring(0, videoPath.lastIndexOf(".") + 1) + "jpg";
                                File frameFile = new File(framePath);
                                if (frameFile.exists()) {
                                    if (frameFile.length() > 1024) {
                                        bitmap = BitmapFactory.decodeFile(framePath);
                                    } else {
                                        frameFile.delete();
                                        bitmap = getFrameAndSave(videoPath, framePath);
                                    }
                                } else {
                                    bitmap = getFrameAndSave(videoPath, framePath);
                                }
                                // Read into a local because detaching can null the field while
                                // this job runs.
                                LruCache<Integer, Bitmap> frames = videoFrames;
                                if (bitmap != null && frames != null) {
                                    frames.put(position, bitmap);
                                }
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The result is applied only if the view has not been
                                        // recycled to another row; the path is removed from
                                        // frameTask either way.
                                        int rivPosition = (Integer) videoIV.getTag();
                                        if (rivPosition == position) {
                                            if (bitmap != null) {
                                                videoIV.setRoundBitmap(bitmap);
                                            } else {
                                                videoIV.setImageDrawable(destoryImage);
                                            }
                                            startAlphaAnimation(videoIV, 0, 1, 200, null);
                                        }
                                        frameTask.remove(videoPath);
                                    }
                                });
                            }
                        });
                    }

                }
            } else {
                videoIV.setImageDrawable(destoryImage);
                videoIV.setVisibility(VISIBLE);
            }
            return videoIV;
        }

        /**
         * A first tap selects a thumbnail. Tapping the selected one again copies that clip and
         * reports it. Tapping another clears the visible marks and moves the selection.
         */
        private OnClickListener videoChoiceListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoChoiceImageView vciv = (VideoChoiceImageView) v;
                int position = (Integer) v.getTag();
                if (choicePosition != -1) {
                    if (choicePosition == position) {
                        vciv.setChoice(false);
                        // The selection is read and reset on the UI thread, before the copy, so a
                        // further tap starts over.
                        final File choiceVideoFile = videoFiles.get(choicePosition);
                        choicePosition = -1;
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Copies to a fresh timestamped path. On success
                                // handleResult(FINISH) runs on the UI thread, which also extracts
                                // a thumbnail for the copy.
                                final String copyVideoFilePath = getVideoPath();
                                FileUtil.copyFileToFile(choiceVideoFile.getPath(), copyVideoFilePath,
                                        new FileOperatiorUtils.IFileCopyCallback() {
                                            @Override
                                            public void success() {
                                                LoadingDialogHelper.hideDialogForLoading(context);
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        handleResult(FINISH, copyVideoFilePath);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void startCopy() {
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LoadingDialogHelper.
                                                                showDialogForLoading(context, "\t正在发送\t\t", false);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void failed(Exception e) {
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LoadingDialogHelper.hideDialogForLoading(context);
                                                        handleResult(CANCEL, "小视频发送失败");
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
                        return;
                    } else {
                        // Only views currently on screen are cleared; off-screen rows pick up the
                        // state from choicePosition in getView.
                        int count = choiceGV.getChildCount();
                        for (int i = 0; i < count; i++) {
                            VideoChoiceImageView child = (VideoChoiceImageView) choiceGV.getChildAt(i);
                            child.setChoice(false);
                        }
                    }
                }
                vciv.setChoice(true);
                choicePosition = position;
            }
        };

        /**
         * Returns true only when it clears a selection. Returning false lets the view deliver a
         * normal click on release, so a long press on an unselected thumbnail ends up selecting
         * it.
         */
        private OnLongClickListener videoCancelChoiceListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean consumed = false;
                VideoChoiceImageView vciv = (VideoChoiceImageView) v;
                if (vciv.getChoice()) {
                    vciv.setChoice(false);
                    choicePosition = -1;
                    consumed = true;
                }
                return consumed;
            }
        };
    }

    /**
     * Bridges the recorder's completion callbacks into handleResult: a finished recording reports
     * the recorder's own path, and a cancel reports the reason stored by stopOnCancel.
     */
    private class VideoRecordFinishListener implements VideoRecorderEx.OnRecordCompleteListener {
        @Override
        public void onRecordComplete() {
            // Dismisses the saving indicator that stopOnFinish showed before the result is passed
            // on.
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                progressHUD = null;
            }
            handleResult(FINISH, videoRecorder.getVideoPath());
        }

        @Override
        public void onRecordCancel() {
            handleResult(CANCEL, cancelReason);
        }
    }
}
