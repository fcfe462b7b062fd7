/*
 * Row showing one sender's round head image, name and mail address, with a ripple background.
 * Callers load the avatar through getSenderHead and set each text line through its own setter.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.android.miracle.widget.imageview.CircleImageView;

public class BaseDetailsSenderDetailsView extends MailDetailsBaseItemView {

    @BindView(R.id.civ_sender_head)
    CircleImageView mCIVSenderHead;

    @BindView(R.id.tv_sender_name)
    TextView mTVSenderName;

    @BindView(R.id.tv_sender_mail)
    TextView mTVSenderMail;

    public BaseDetailsSenderDetailsView(Context context) {
        // Each shorter constructor chains down to the three-argument one, so every path reaches
        // the ripple background below.
        this(context, null);
    }

    public BaseDetailsSenderDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDetailsSenderDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ripple drawable is built from this view's context and gives the row touch feedback.
        this.setBackground(ResourcesUtil.getRippleDrawable(context));
    }

    @Override
    protected int initRootViewById() {
        return R.layout.view_base_details_sender_details;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    public ImageView getSenderHead() {
        return mCIVSenderHead;
    }

    public void setSenderName(String senderName) {
        mTVSenderName.setText(senderName);
    }

    public void setSenderMail(String senderMail) {
        mTVSenderMail.setText(senderMail);
    }

}
