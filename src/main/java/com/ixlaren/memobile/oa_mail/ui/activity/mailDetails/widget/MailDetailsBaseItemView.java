package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * A part of the mail details screen: inflates initRootViewById() into itself, binds its views,
 * then sets up views, listeners and data in that order.
 */
public abstract class MailDetailsBaseItemView extends FrameLayout {

    public MailDetailsBaseItemView(Context context) {
        this(context, null);
    }

    public MailDetailsBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailDetailsBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(initRootViewById(), this, true);
        ButterKnife.bind(this);
        initViews();
        initListeners();
        initData();
    }

    protected abstract int initRootViewById();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();
}
