/*
 * Renders the content area of a file message in a chat list: an icon picked from the file type,
 * the file name, a readable size, a state text, an optional source tag and a progress bar. The
 * child views come from the item_rv_chatarea_filechat layout, and FileChatItemView_ViewBinding
 * assigns them to the annotated fields. The setters that touch those fields need that binding done
 * first. The progress bar starts hidden, and setProgress shows it only while the value is between
 * 1 and 99.
 */
package com.ixlaren.memobile.view.chatitemview.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.manager.FileIconManager;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.file.FileUtils;

public class FileChatItemView extends CommonChatItemView
{
    @BindView(R.id.iv_icon)
    ImageView mIVIcon;
    @BindView(R.id.tv_filename)
    TextView mTVFileName;
    @BindView(R.id.tv_attachext)
    TextView mTVFileType;
    @BindView(R.id.tv_filesize)
    TextView mTVFileSize;
    @BindView(R.id.tv_state)
    TextView mTVState;
    @BindView(R.id.pbar_progress)
    ProgressBar mPBarProgress;
    
    public FileChatItemView(Context context)
    {
        super(context);
    }
    
    @Override
    protected void initChildFields()
    {
    
    }
    
    @Override
    protected int getMessageContentById()
    {
        return R.layout.item_rv_chatarea_filechat;
    }
    
    /**
     * Adds nothing to containView and returns false; the content views here come from the layout
     * resource above.
     */
    @Override
    protected boolean setMessageContent(RelativeLayout containView)
    {
        return false;
    }
    
    /**
     * Hides the bar at setup, so an item shows no bar until setProgress reports a value from 1 to
     * 99.
     */
    @Override
    protected void initChildData(ViewGroup parent)
    {
        mPBarProgress.setVisibility(GONE);
    }
    
    @Override
    protected void initChildListener()
    {
    
    }
    
    /**
     * The send and receive hooks only swap the progress bar's layered drawable, so the bar's look
     * follows the side of the message.
     */
    @Override
    protected void setSendMessageContentLayout()
    {
        mPBarProgress.setProgressDrawable(ResourcesUtil.getResourcesDrawable(mContext, R.drawable.layerlist_filechat_progress_send));
    }
    
    @Override
    protected void setReceiveMessageContentLayout()
    {
        mPBarProgress.setProgressDrawable(ResourcesUtil.getResourcesDrawable(mContext, R.drawable.layerlist_filechat_progress_receive));
    }
    
    public void setFileName(String fileName)
    {
        mTVFileName.setText(fileName);
    }
    
    public void setFileSize(long fileSize)
    {
        // convertFileSize turns the raw long size into the display string.
        String fileSizeStr = FileUtils.convertFileSize(fileSize);
        mTVFileSize.setText(fileSizeStr);
    }
    
    public void setFileType(String fileType)
    {
        // FileIconManager maps the type string to a drawable resource ID, and that drawable is
        // shown in the icon view.
        mIVIcon.setImageResource(FileIconManager.getAppIconResId(fileType));
    }
    
    public void setProgress(int progress)
    {
        //显示进度
        if (progress > 0 && progress < 100)
        {
            // Shows the bar only inside the open range 1..99: 50 shows it, while 0 and 100 hide
            // it. The visibility checks skip calls that would change nothing.
            if (mPBarProgress.getVisibility() != VISIBLE)
            {
                mPBarProgress.setVisibility(VISIBLE);
            }
        }
        else
        {
            if (mPBarProgress.getVisibility() != GONE)
            {
                mPBarProgress.setVisibility(GONE);
            }
        }
        // The value is written in every case, so a hidden bar still holds the last progress, such
        // as 100.
        mPBarProgress.setProgress(progress);
    }
    
    public void setState(String state)
    {
        mTVState.setText(state);
    }
    
    public void setSource(String source)
    {
        // A null or empty source leaves additional as null, and that null is what gets passed to
        // setAdditional.
        TextView additional = null;
        if (!TextUtils.isEmpty(source))
        {
            Context context = getContext();
            additional = new TextView(context);
            additional.setBackgroundResource(R.drawable.bg_shape_round_gary);
            // Padding is 3dp converted to pixels vertically and twice that horizontally;
            // setTextSize(10) is in scaled sp units.
            int padding = DensityUtil.dip2pxInt(context, 3);
            additional.setPadding(padding * 2, padding, padding * 2, padding);
            additional.setTextSize(10);
            additional.setTextColor(Color.WHITE);
            additional.setText(source);
        }
        setAdditional(additional);
    }
}
