/*
 * Shows a location message as a map image with rounded corners above an address line, built from
 * the item_rv_chatarea_locationchat layout whose views LocationChatItemView_ViewBinding assigns.
 * Sizes for the image and the text padding are read from resources once into static fields, and
 * every later instance reuses them. A caller can register a listener to learn the pixel size of
 * the content root. That size is reported right away when the root is already laid out, and again
 * after each size change.
 */
package com.ixlaren.memobile.view.chatitemview.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.view.progressroundimageview.ProgressRoundImageView;

public class LocationChatItemView extends CommonChatItemView
{
    @BindView(R.id.rl_rootview)
    RelativeLayout mContentRootView;
    @BindView(R.id.priv_locationmap)
    ProgressRoundImageView mPRIV;
    @BindView(R.id.tv_address)
    TextView mTV;
    /**
     * Guards the one-time load of the static sizes below; once it is true, initChildFields reads
     * no resources.
     */
    private static boolean CONSTANT_IS_INIT = false;
    private static float PRIV_ROUND;
    private static int TV_PADDING;
    private static float PRIV_CIRCLE_WIDTH;
    private static float PRIV_CIRCLE_RADIUS;
    private OnContentSizeChangeListener mListener;
    
    public LocationChatItemView(Context context)
    {
        super(context);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is called through post rather than directly, so the root's size is read
        // later from the message queue. run reads mListener again, so a listener cleared to null
        // in the meantime is skipped.
        if (mListener != null)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    OnContentSizeChangeListener listener = mListener;
                    if (listener != null)
                    {
                        listener.onSizeChange(mContentRootView.getWidth(), mContentRootView.getHeight());
                    }
                }
            });
        }
    }
    
    @Override
    protected void initChildFields()
    {
        // Double-checked: the outer test skips the lock once the sizes are loaded, and the inner
        // test stops a thread that waited on the lock from loading them again.
        if (!CONSTANT_IS_INIT)
        {
            synchronized (LocationChatItemView.class)
            {
                if (!CONSTANT_IS_INIT)
                {
                    PRIV_ROUND = ResourcesUtil.getResourcesDimen(mContext, R.dimen.locationitemview_priv_round);
                    // Rounds the radius to the nearest whole pixel for the padding: 7.6 becomes 8
                    // and 7.4 becomes 7.
                    TV_PADDING = (int) (PRIV_ROUND + 0.5);
                    PRIV_CIRCLE_RADIUS = ResourcesUtil.getResourcesDimen(mContext, R.dimen.locationitemview_priv_circle_radius);
                    PRIV_CIRCLE_WIDTH = ResourcesUtil.getResourcesDimen(mContext, R.dimen.locationitemview_priv_circle_width);
                    CONSTANT_IS_INIT = true;
                }
            }
            
        }
    }
    
    @Override
    protected int getMessageContentById()
    {
        return R.layout.item_rv_chatarea_locationchat;
    }
    
    @Override
    protected boolean needToSetBubbleBackground()
    {
        return false;
    }
    
    @Override
    protected boolean setMessageContent(RelativeLayout containView)
    {
        return false;
    }
    
    @Override
    protected void initChildData(ViewGroup parent)
    {
        // Outline clipping exists only from API 21, so older devices show the root without rounded
        // corners. The outline covers the view's current bounds with a 5dp corner radius.
        if (Build.VERSION.SDK_INT >= 21)
        {
            mContentRootView.setClipToOutline(true);
            mContentRootView.setOutlineProvider(new ViewOutlineProvider()
            {
                @TargetApi(21)
                @Override
                public void getOutline(View view, Outline outline)
                {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dip2pxInt(getContext(), 5));
                }
            });
        }
        // These setters use the static sizes, so initChildFields must have loaded them before this
        // runs; until then they are all 0.
        mPRIV.setScaleType(ImageView.ScaleType.FIT_XY);
        mPRIV.setCircleRadius(PRIV_CIRCLE_RADIUS);
        mPRIV.setCircleWidth(PRIV_CIRCLE_WIDTH);
        mPRIV.setRotateSpeed(8);
        mPRIV.setRound(PRIV_ROUND);
        mTV.setPadding(TV_PADDING, 0, TV_PADDING, 0);
    }
    
    @Override
    protected void initChildListener()
    {
    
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
     * 设置内容大小变化监听
     */
    public void setOnContentSizeChangeListener(OnContentSizeChangeListener listener)
    {
        mListener = listener;
        //根据当前大小判断是否触发回调
        int w = mContentRootView.getWidth();
        int h = mContentRootView.getHeight();
        // Fires at once only when both sides are non-zero, that is, when the root has been
        // measured; otherwise the first report comes later through onSizeChanged. Passing null
        // just clears the listener.
        if (mListener != null && w != 0 && h != 0)
        {
            mListener.onSizeChange(w, h);
        }
    }
    
    public void setAddress(String address)
    {
        mTV.setText(address);
    }
    
    /**
     * Exposes the map image view so callers can set the map image on it.
     */
    public ProgressRoundImageView getImageView()
    {
        return mPRIV;
    }
    
    /**
     * 内容大小变化监听
     */
    public interface OnContentSizeChangeListener
    {
        void onSizeChange(int width, int height);
    }
}
