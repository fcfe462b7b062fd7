/*
 * Title row whose single text view is filled from a string resource id.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;

public class BaseDetailsTitleView extends MailDetailsBaseItemView {

    @BindView(R.id.tv_title)
    TextView mTVTitle;

    public BaseDetailsTitleView(Context context) {
        super(context);
    }

    public BaseDetailsTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDetailsTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int initRootViewById() {
        return R.layout.view_base_details_title_view;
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
     * Expects a string resource id rather than text; TextView.setText(int) throws
     * Resources.NotFoundException for an id with no resource.
     */
    public void setTitle(int resId) {
        mTVTitle.setText(resId);
    }
}
