/*
 * Abstract header holder for a SectioningAdapter that keeps the header view under its concrete
 * type V. It gives subclasses that view's context and a way to set its click listener, and leaves
 * fillContent to bind a content bean of type B.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder;

import android.content.Context;
import android.view.View;

import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailscontentbean.MailDetailsContentBean;

import org.zakariya.stickyheaders.SectioningAdapter;

public abstract class MailDetailsHeaderHolder<V extends View, B extends MailDetailsContentBean> extends SectioningAdapter.HeaderViewHolder {

    V mRealItemView;
    MailDetailsHeaderHolder(V itemView) {
        super(itemView);
        this.mRealItemView = itemView;
    }

    protected Context getContext() {
        // A null context comes back when no view was stored, so callers must check the result
        // before using it.
        return mRealItemView == null ? null : mRealItemView.getContext();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mRealItemView.setOnClickListener(listener);
    }

    public abstract void fillContent(B content);
}
