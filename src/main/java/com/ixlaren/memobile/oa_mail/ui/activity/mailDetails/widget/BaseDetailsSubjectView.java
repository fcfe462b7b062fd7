/*
 * Block showing a mail subject and its send time in two text views. It has no setup of its own, so
 * the two setters just write the given strings.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;

public class BaseDetailsSubjectView extends MailDetailsBaseItemView {

    @BindView(R.id.tv_subject)
    TextView mTVSubject;

    @BindView(R.id.tv_send_time)
    TextView mTVSendTime;

    public BaseDetailsSubjectView(Context context) {
        super(context);
    }

    public BaseDetailsSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDetailsSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int initRootViewById() {
        return R.layout.view_base_details_subject;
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
     * The string is shown as given; any formatting is left to the caller.
     */
    public void setSubject(String subject) {
        mTVSubject.setText(subject);
    }

    public void setSendTime(String sendTime) {
        mTVSendTime.setText(sendTime);
    }
}
