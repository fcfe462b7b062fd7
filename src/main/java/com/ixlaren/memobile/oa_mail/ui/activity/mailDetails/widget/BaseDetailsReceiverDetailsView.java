/*
 * Row showing one receiver's round head image and a text line, with a ripple background. Callers
 * load the avatar through getReceiverHead and set the text through setReceiverName.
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

public class BaseDetailsReceiverDetailsView extends MailDetailsBaseItemView {

    @BindView(R.id.civ_receiver_head)
    CircleImageView mCIVReceiverHead;

    @BindView(R.id.tv_receiver_mail)
    TextView mTVReceiverName;

    public BaseDetailsReceiverDetailsView(Context context) {
        // The shorter constructors chain into the three-argument one, so the ripple background is
        // set whatever constructor inflation uses.
        this(context, null);
    }

    public BaseDetailsReceiverDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDetailsReceiverDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackground(ResourcesUtil.getRippleDrawable(context));
    }

    @Override
    protected int initRootViewById() {
        return R.layout.view_base_details_receiver_details;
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

    /**
     * Exposes the head view itself, so that callers can load an image into it.
     */
    public ImageView getReceiverHead() {
        return mCIVReceiverHead;
    }

    public void setReceiverName(String receiverName) {
        mTVReceiverName.setText(receiverName);
    }
}
