/*
 * Base for chat items that show a money-related card: a root holding an icon, a title, a
 * description and a subtitle, taken from the view_money_about_chat_item layout. Subclasses supply
 * the subtitle text resource and the icon at setup. They also choose between the default sender or
 * receiver background and a resource of their own. setData fills the texts and sets the root's
 * activated state from whether the item has been received.
 */
package com.ixlaren.memobile.view.chatitemview.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;

public abstract class MoneyAboutChatItemView extends CommonChatItemView
{
    @BindView(R.id.ll_money_about_root)
    LinearLayout mLLMoneyAboutRoot;
    @BindView(R.id.iv_icon)
    ImageView mIVIcon;
    @BindView(R.id.tv_title)
    TextView mTVTitle;
    @BindView(R.id.tv_description)
    TextView mTVDescription;
    @BindView(R.id.tv_sub_title)
    TextView mTVSubTitle;
    
    public MoneyAboutChatItemView(Context context)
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
        return R.layout.view_money_about_chat_item;
    }
    
    @Override
    protected boolean setMessageContent(RelativeLayout containView)
    {
        return false;
    }
    
    @Override
    protected void initChildListener()
    {
    
    }
    
    /**
     * Subtitle and icon come from the subclass once at setup; setData does not change them later.
     */
    @Override
    protected void initChildData(ViewGroup parent)
    {
        super.initChildData(parent);
        mTVSubTitle.setText(giveMeSubTitleResId());
        mIVIcon.setImageResource(giveMeIconResIdWithActivated());
    }
    
    @Override
    protected boolean needToSetBubbleBackground()
    {
        return false;
    }
    
    /**
     * With useCustomBackground true, the subclass's resource is used, with isSender true on this
     * path and false in the receive hook below.
     */
    @Override
    protected void setSendMessageContentLayout()
    {
        mLLMoneyAboutRoot.setBackgroundResource(
                useCustomBackground() ? giveMeCustomBackgroundResId(true) : R.drawable.bg_red_package_sender);
    }
    
    @Override
    protected void setReceiveMessageContentLayout()
    {
        mLLMoneyAboutRoot.setBackgroundResource(
                useCustomBackground() ? giveMeCustomBackgroundResId(false) : R.drawable.bg_red_package_receiver);
    }
    
    /**
     * 设置参数
     *
     * @param title            标题
     * @param descriptionResId 描述
     * @param hasReceived      是否已领取，决定内容控件的激活状态
     */
    public void setData(String title, String descriptionResId, boolean hasReceived)
    {
        mTVTitle.setText(title);
        mTVDescription.setText(descriptionResId);
        // setActivated on a ViewGroup is passed down to its children, so state-based drawables
        // anywhere in the card can change with hasReceived.
        mLLMoneyAboutRoot.setActivated(hasReceived);
    }
    
    /**
     * 提供内容控件
     */
    @Override
    public View getContentView()
    {
        // Returns the card root rather than the whole row, so callers act on just the card.
        return mLLMoneyAboutRoot;
    }
    
    /**
     * 提供子标题文字资源ID
     */
    protected abstract int giveMeSubTitleResId();
    
    /**
     * 提供一个红包激活或原始激活的图标ID
     */
    protected abstract int giveMeIconResIdWithActivated();
    
    /**
     * 是否使用自定义背景
     */
    protected abstract boolean useCustomBackground();
    
    /**
     * 使用自定义背景时的背景资源ID
     *
     * @param isSender 是否为发送方
     */
    protected int giveMeCustomBackgroundResId(boolean isSender)
    {
        // This default of 0 is reached only if useCustomBackground is true without an override;
        // setBackgroundResource(0) then removes the background.
        return 0;
    }
}
