/*
 * Shows a video message whose content is built in code instead of from a layout. The card has 5dp
 * corners and holds a black backdrop, a VideoPlayView, a bottom panel with a transfer label above
 * a horizontal progress bar, and a centered tips text. Pixel sizes for these views are loaded from
 * resources once into static fields, and setMessageContent uses them, so initChildFields must run
 * first. setProgress drives the panel and the label, while play, stop and reset pass calls on to
 * the VideoPlayView and manage the tips text.
 */
package com.ixlaren.memobile.view.chatitemview.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.utils.IdUtil;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.rallenex.video.views.VideoPlayView;

public class VideoChatItemView extends CommonChatItemView
{
    private CardView mBgView;
    private TextView mTV;
    private static float TEXT_SIZE;
    private static float STATE_TEXT_SIZE;
    private ProgressBar mPB;
    private VideoPlayView mVPV;
    private RelativeLayout pbLayout;
    private TextView mTVState;
    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;
    /**
     * Last transfer direction written to the state label, or -1 before any, so the label text
     * changes only when the direction changes.
     */
    private int mUpload;
    private static int PADDING;
    private static int MARGIN;
    private static int STATE_MARGIN;
    private static int HEIGHT;
    /**
     * Set once all static sizes are loaded; later instances skip the resource reads.
     */
    private static boolean CONSTANT_IS_INIT = false;
    
    public VideoChatItemView(Context context)
    {
        super(context);
    }
    
    @Override
    protected void initChildFields()
    {
        if (!CONSTANT_IS_INIT)
        {
            synchronized (VideoChatItemView.class)
            {
                // Double-checked: this inner test stops a thread that waited on the lock from
                // loading the sizes again.
                if (!CONSTANT_IS_INIT)
                {
                    TEXT_SIZE = ResourcesUtil.getResourcesDimen(mContext, R.dimen.videochatitemview_failtips_textsize);
                    STATE_TEXT_SIZE = ResourcesUtil.getResourcesDimen(mContext, R.dimen.videochatitemview_state_textsize);
                    // Each pixel size is rounded to the nearest whole pixel by adding 0.5 before
                    // the cast: 4.5 becomes 5 and 4.4 becomes 4.
                    PADDING = (int) (ResourcesUtil.getResourcesDimen(mContext, R.dimen.videochatitemview_pbar_bg_padding) + 0.5);
                    MARGIN = (int) (ResourcesUtil.getResourcesDimen(mContext, R.dimen.videochatitemview_pbar_bg_margin) + 0.5);
                    STATE_MARGIN = (int) (ResourcesUtil.getResourcesDimen(mContext, R.dimen.videochatitemview_state_margin) + 0.5);
                    HEIGHT = (int) (ResourcesUtil.getResourcesDimen(mContext, R.dimen.videochatitemview_pbar_bg_height) + 0.5);
                    CONSTANT_IS_INIT = true;
                }
            }
        }
    }
    
    @Override
    protected int getMessageContentById()
    {
        // Returns 0, while setMessageContent builds the views itself and returns true.
        return 0;
    }
    
    @Override
    protected boolean setMessageContent(RelativeLayout containView)
    {
        mBgView = new CardView(mContext);
        mBgView.setRadius(DensityUtil.dip2px(mContext, 5));
        mBgView.setCardElevation(0);
        // In these layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(-1, -1);
        containView.addView(mBgView, bgParams);
        // CardView is a FrameLayout, so children stack in the order they are added: the black
        // backdrop first, then the video, the progress panel and the tips text on top.
        View bg = new View(mContext);
        bg.setBackgroundColor(Color.BLACK);
        mBgView.addView(bg, new RelativeLayout.LayoutParams(-1, -1));
        mVPV = new VideoPlayView(mContext);
        FrameLayout.LayoutParams vpvParams = new FrameLayout.LayoutParams(-1, -1);
        mBgView.addView(mVPV, vpvParams);
        pbLayout = new RelativeLayout(mContext);
        pbLayout.setId(IdUtil.generateOnlyId());
        pbLayout.setPadding(PADDING, PADDING, PADDING, PADDING);
        FrameLayout.LayoutParams pbLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        pbLayoutParams.gravity = Gravity.BOTTOM;
        pbLayoutParams.leftMargin = MARGIN;
        pbLayoutParams.rightMargin = MARGIN;
        pbLayoutParams.bottomMargin = MARGIN;
        mBgView.addView(pbLayout, pbLayoutParams);
        mTVState = new TextView(mContext);
        // The label needs an ID before the bar's BELOW rule can refer to it.
        mTVState.setId(IdUtil.generateOnlyId());
        mTVState.setPadding(PADDING * 2, PADDING, PADDING * 2, PADDING);
        mTVState.setBackgroundResource(R.drawable.bg_shape_videochat_state);
        mTVState.setTextColor(Color.WHITE);
        // Text sizes use COMPLEX_UNIT_PX, so the loaded dimension is applied as raw pixels with no
        // further scaling.
        mTVState.setTextSize(TypedValue.COMPLEX_UNIT_PX, STATE_TEXT_SIZE);
        RelativeLayout.LayoutParams stateParams = new RelativeLayout.LayoutParams(-2, -2);
        stateParams.leftMargin = STATE_MARGIN;
        pbLayout.addView(mTVState, stateParams);
        mPB = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mPB.setProgressDrawable(ResourcesUtil.getResourcesDrawable(mContext, R.drawable.layerlist_videochat_progress));
        // A max of 100 matches the percent values that setProgress passes in.
        mPB.setMax(100);
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(-1, HEIGHT);
        pbParams.addRule(RelativeLayout.BELOW, mTVState.getId());
        pbLayout.addView(mPB, pbParams);
        mTV = new TextView(mContext);
        mTV.setGravity(Gravity.CENTER);
        mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        mTV.setTextColor(Color.WHITE);
        mTV.setText("视频加载中…");
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(-2, -2);
        tvParams.gravity = Gravity.CENTER;
        mBgView.addView(mTV, tvParams);
        return true;
    }
    
    @Override
    protected void initChildData(ViewGroup parent)
    {
        // -1 is neither UPLOAD nor DOWNLOAD, so the first setProgress call always writes the
        // label.
        mUpload = -1;
    }
    
    @Override
    protected void initChildListener()
    {
        // Whenever the player calls this listener, the tips text switches to the failure message
        // and is shown.
        mVPV.setOnVideoPrepareListener(failReason -> {
            mTV.setText("视频加载失败");
            mTV.setVisibility(VISIBLE);
        });
    }
    
    @Override
    protected void setSendMessageContentLayout()
    {
    
    }
    
    @Override
    protected void setReceiveMessageContentLayout()
    {
    
    }
    
    /**
     * Sets the panel's visibility only when it differs from the current one.
     */
    private void changeProgress(int visible)
    {
        if (pbLayout.getVisibility() != visible)
        {
            pbLayout.setVisibility(visible);
        }
    }
    
    public void setProgress(int progress, int upload)
    {
        // With progress 40 and DOWNLOAD, the bar is set to 40, the panel is shown and, if the last
        // direction was not 1, the label gets the download text. Progress 0 or 100 only hides the
        // panel and leaves the bar value as it was. Any upload value other than UPLOAD gets the
        // download text.
        if (progress > 0 && progress < 100)
        {
            mPB.setProgress(progress);
            changeProgress(VISIBLE);
        }
        else
        {
            changeProgress(View.GONE);
        }
        if (mUpload != upload)
        {
            mTVState.setText(upload == UPLOAD ? "上传中" : "下载中");
            mUpload = upload;
        }
    }
    
    public void setVideoWH(int width, int height)
    {
        // Edits the layout params set on the card in setMessageContent, so that method must have
        // run; requestLayout applies the new size.
        ViewGroup.LayoutParams params = mBgView.getLayoutParams();
        params.width = width;
        params.height = height;
        mBgView.requestLayout();
    }
    
    public void reset()
    {
        // resetLoadTips posts its view changes, so the tips text is hidden after this method
        // returns, while the progress panel is hidden at once.
        stop();
        resetLoadTips();
        changeProgress(View.GONE);
    }
    
    public void resetLoadTips()
    {
        mVPV.a(() -> {
            // post queues the changes on the view's message queue, so they run on the UI thread
            // whatever thread invokes this callback; the tips text is hidden before mVPV.a() is
            // called.
            post(() -> {
                mTV.setVisibility(View.GONE);
                mVPV.a();
            });
        });
    }
    
    public void setLoadFail()
    {
        mTV.setText("视频加载失败");
        // The text is always reset to the failure message; visibility is changed only when the
        // text is not already visible.
        if (mTV.getVisibility() != VISIBLE)
        {
            mTV.setVisibility(VISIBLE);
        }
    }
    
    public void play(String url)
    {
        // Passes the URL straight to the player's b method.
        mVPV.b(url);
    }
    
    public void stop()
    {
        // The callback receives a playing flag, and h is called only when that flag is true.
        mVPV.a(isPlaying -> {
            if (isPlaying)
            {
                mVPV.h();
            }
        });
    }
}
