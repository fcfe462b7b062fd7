package com.ixlaren.memobile.view.chatitemview.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixlaren.memobile.R;

/**
 * Base of the ordinary message bubbles. The subclass fills the content area, either from the
 * layout of getMessageContentById or by building views in setMessageContent; the base binds the
 * subclass fields, then runs initChildData and initChildListener. setSend picks the side.
 */
public abstract class CommonChatItemView extends RelativeLayout
{
    protected Context mContext;
    /** Holds the content and, beside it, the optional additional view. */
    private LinearLayout mRowLayout;
    private RelativeLayout mContainView;
    private View mAdditional;
    private boolean mIsSend;
    
    public CommonChatItemView(Context context)
    {
        super(context);
        mContext = context;
        initChildFields();
        mRowLayout = new LinearLayout(context);
        mRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContainView = new RelativeLayout(context);
        mRowLayout.addView(mContainView, new LinearLayout.LayoutParams(-2, -2));
        addView(mRowLayout, new RelativeLayout.LayoutParams(-2, -2));
        if (!setMessageContent(mContainView))
        {
            int layoutId = getMessageContentById();
            if (layoutId != 0)
            {
                LayoutInflater.from(context).inflate(layoutId, mContainView, true);
            }
        }
        ButterKnife.bind(this);
        initChildData(this);
        initChildListener();
        setSend(false);
    }
    
    /**
     * Puts the bubble on the sender's (right) or the receiver's (left) side and lets the subclass
     * restyle its content for that side.
     */
    public void setSend(boolean isSend)
    {
        mIsSend = isSend;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRowLayout.getLayoutParams();
        params.removeRule(isSend ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        params.addRule(isSend ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        mRowLayout.setLayoutParams(params);
        if (needToSetBubbleBackground())
        {
            mContainView.setBackgroundResource(isSend ? R.drawable.send_bubble : R.drawable.recieve_bubble);
        }
        if (isSend)
        {
            setSendMessageContentLayout();
        }
        else
        {
            setReceiveMessageContentLayout();
        }
        if (mAdditional != null)
        {
            placeAdditional();
        }
    }
    
    /**
     * Shows a view beside the content, on the inner side of the bubble; null removes it.
     */
    public void setAdditional(View additional)
    {
        if (mAdditional != null)
        {
            mRowLayout.removeView(mAdditional);
        }
        mAdditional = additional;
        if (additional != null)
        {
            placeAdditional();
        }
    }
    
    private void placeAdditional()
    {
        if (mAdditional.getParent() != null)
        {
            mRowLayout.removeView(mAdditional);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = android.view.Gravity.BOTTOM;
        mRowLayout.addView(mAdditional, mIsSend ? 0 : mRowLayout.getChildCount(), params);
    }
    
    /**
     * The view that holds the message content.
     */
    public View getContentView()
    {
        return mContainView;
    }
    
    /** Whether the base draws the chat bubble behind the content. */
    protected boolean needToSetBubbleBackground()
    {
        return true;
    }
    
    /** Sets up the subclass data once its views are bound; parent is this item. */
    protected void initChildData(ViewGroup parent)
    {
    }
    
    /** Loads the values the subclass needs before its content is built. */
    protected abstract void initChildFields();
    
    /** Layout of the content, used when setMessageContent builds nothing; 0 for none. */
    protected abstract int getMessageContentById();
    
    /** Builds the content in containView; true if it did. */
    protected abstract boolean setMessageContent(RelativeLayout containView);
    
    protected abstract void initChildListener();
    
    protected abstract void setSendMessageContentLayout();
    
    protected abstract void setReceiveMessageContentLayout();
}
