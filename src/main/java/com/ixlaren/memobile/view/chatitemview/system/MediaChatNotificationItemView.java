/*
 * A system chat row that shows a media-chat tip as one TextView, with an optional icon on either
 * side of the text. The setters write straight to that bound TextView, so they are only usable
 * once it has been bound.
 */
package com.ixlaren.memobile.view.chatitemview.system;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.DensityUtil;

/**
 * 音视频聊天小提示item
 */
public class MediaChatNotificationItemView extends SystemChatItemView {
    @BindView(R.id.tv_mediachat_tips)
    TextView mTVMediaChatTips;

    public MediaChatNotificationItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rv_chatarea_mediachatnotification;
    }

    @Override
    protected void initStaticFields() {

    }

    @Override
    protected void initChildLayout(RelativeLayout view) {
        // The 6dp gap between icon and text is converted to pixels for the current screen density.
        mTVMediaChatTips.setCompoundDrawablePadding(DensityUtil.dip2pxInt(getContext(),6f));
    }

    public void setMediaChatTips(String tips){
        mTVMediaChatTips.setText(tips);
    }

    public void setMediaChatIcon(int leftIconId, int rightIconId){
        // A 0 id leaves that side without a drawable, and top and bottom are always cleared.
        mTVMediaChatTips.setCompoundDrawablesWithIntrinsicBounds(leftIconId,0,rightIconId,0);
    }
}
