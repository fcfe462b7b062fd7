/*
 * Shows a short video from a local file, downloading it first when needed. Path, URL, expected
 * length, size and preview image must be set before the view is attached, because
 * onAttachedToWindow chooses between playing and downloading. During a download the dimmed preview
 * and a progress bar show; afterwards the SurfaceView is made visible. Once its surface is
 * created, MediaPlayer plays the file in a loop. One of three states shows at a time (hint, video
 * or progress), and surface destruction releases the player while detaching cancels a running
 * download.
 */
package com.android.miracle.widget.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.coreutillib.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class VideoPlayView extends FrameLayout {
    private FrameLayout videoFL;
    private ImageView videoIV;
    private TextView videoHint;
    private ProgressBar videoPB;

    private SurfaceView videoSV;
    private SurfaceHolder holder;
    private MediaPlayer videoPlayer;

    /**
     * Empty until set; onAttachedToWindow only logs when it is still empty, and downloadVideo
     * refuses to run.
     */
    private String videoFilePath = "";
    private String videoFileUrl = "";
    /**
     * Expected size in bytes; a local file counts as complete only when its length equals this.
     */
    private long videoFileLength;

    /**
     * Applied to videoFL on attach only when both are non-zero.
     */
    private int width;
    private int height;

    /**
     * The running download, cancelled in onDetachedFromWindow.
     */
    private HttpHandler<File> handler;

    private Context context;

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        initData();
        initListener();
    }

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.video_play_view, this);
        videoFL = (FrameLayout) findViewById(R.id.video_play_fl);
        videoSV = (SurfaceView) findViewById(R.id.video_play_sv);
        videoIV = (ImageView) findViewById(R.id.video_play_iv);
        videoHint = (TextView) findViewById(R.id.video_play_hint);
        videoPB = (ProgressBar) findViewById(R.id.video_play_progress);

        // With the surface placed on top of the window, the show methods switch it with GONE
        // rather than layering other children over it.
        videoSV.setZOrderOnTop(true);

    }

    private void initData() {
        holder = videoSV.getHolder();
        holder.setKeepScreenOn(true);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void initListener() {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releases the player whenever the surface goes away; the next surfaceCreated
                // builds a new one through play().
                stop();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Runs after showVideo makes the surface visible, and plays only when the local
                // file is a real file.
                File file = new File(videoFilePath);

                if (file.exists() && file.isFile()) {
                    play();
                } else {
                    showHint("视频播放失败");
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    /**
     * Takes height before width.
     */
    private void viewChangeSize(View view, int height, int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // These checks only log; attaching goes on regardless.
        if (videoFileLength == 0) {
            LogUtils.e("没有设置小视频大小！");
        }

        if ("".equals(videoFilePath)) {
            LogUtils.e("没有设置视频本地路径！");
        }

        if ("".equals(videoFileUrl)) {
            LogUtils.e("没有设置视频下载地址！");
        }

        if (width != 0 && height != 0) {
            viewChangeSize(videoFL, height, width);
        }

        // File.length() is 0 for a missing file. A matching file is played; a wrong-length file or
        // a directory is deleted and fetched again. For example, expecting 1,048,576 bytes but
        // finding 500,000 triggers a new download.
        File file = new File(videoFilePath);
        long fileLength = file.length();

        if (file.exists()) {
            if (file.isFile() && fileLength == videoFileLength) {
                showVideo();
            } else {
                file.delete();
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        videoPB.setProgress(0);
        // The preview is tinted with a translucent colour while the progress bar shows over it.
        videoIV.setColorFilter(context.getResources().getColor(R.color.transparent_glass_black));
        showProgress();
        downloadVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.cancel();
        }

        super.onDetachedFromWindow();
    }

    /**
     * 下载视频
     */
    private void downloadVideo() {
        // Both the target path and the URL are required to download.
        if ("".equals(videoFilePath) || "".equals(videoFileUrl)) {
            showHint("视频地址无效");
            return;
        }

        RequestParams params = new RequestParams("UTF-8");
        // 设定压缩传输
        params.addHeader("Accept-Encoding", "gzip");

        // Timeout of 15000 ms.
        HttpUtils httpUtils = new HttpUtils(15000);
        handler = httpUtils.download(videoFileUrl, videoFilePath, params, false, new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                showHint("视频下载失败，无法播放");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Shows the video 500 ms after the download finishes; making the surface visible
                // leads to surfaceCreated, which starts playback.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVideo();
                    }
                }, 500);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Multiplication is done in long before the cast, e.g. 3,000,000 of 12,000,000
                // bytes gives 25.
                int progress = (int) (current * 100 / total);
                videoPB.setProgress(progress);
            }
        });
    }

    private void showHint(String hint) {
        videoHint.setText(hint);
        videoHint.setVisibility(View.VISIBLE);
        // Hiding the surface also ends playback through surfaceDestroyed.
        videoSV.setVisibility(View.GONE);
        videoIV.setVisibility(View.GONE);
        videoPB.setVisibility(View.GONE);
    }

    private void showVideo() {
        videoSV.setVisibility(View.VISIBLE);
        videoIV.setVisibility(View.GONE);
        videoPB.setVisibility(View.GONE);
        videoHint.setVisibility(View.GONE);
    }

    private void showProgress() {
        videoIV.setVisibility(View.VISIBLE);
        videoPB.setVisibility(VISIBLE);
        videoSV.setVisibility(View.GONE);
        videoHint.setVisibility(View.GONE);
    }

    /**
     * 调用播放器播放视频
     */
    private void play() {
        // Created lazily, because stop() releases the player and sets it to null.
        if (videoPlayer == null) {
            videoPlayer = new MediaPlayer();
        }

        if (!videoPlayer.isPlaying()) {
            try {
                // Returns the player to its idle state so a data source can be set again.
                videoPlayer.reset();
                videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                videoPlayer.setDataSource(videoFilePath);
                // Plays in a loop until the surface is destroyed.
                videoPlayer.setLooping(true);
                videoPlayer.setDisplay(holder);
                // prepare() blocks the calling thread until ready. Any failure here is logged
                // and replaces the surface with a failure hint.
                videoPlayer.prepare();
                videoPlayer.start();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                showHint("视频播放失败");
            }
        }
    }

    /**
     * 停止MediaPlayer的播放
     */
    private void stop() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stop();
            }

            // A released player cannot be reused, so the field is cleared for play() to make a new
            // one.
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    public void setVideoFilePath(String filePath) {
        videoFilePath = filePath;
    }

    public void setVideoFileUrl(String fileUrl) {
        videoFileUrl = fileUrl;
    }

    public void setVideoFileLength(long fileLength) {
        videoFileLength = fileLength;
    }

    public void setVideoImage(String imgFilePath) {
        // decodeFile returns null for an unreadable file, which leaves the preview empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath);
        videoIV.setImageBitmap(bitmap);
    }

    public void setVideoImage(Bitmap bitmap) {
        videoIV.setImageBitmap(bitmap);
    }

    /**
     * Read only in onAttachedToWindow, so width and height must be set before attaching.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
