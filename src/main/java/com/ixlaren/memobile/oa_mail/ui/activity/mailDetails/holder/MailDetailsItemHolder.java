/*
 * Abstract item holder for a SectioningAdapter that keeps the row view under its concrete type V,
 * so that fillContent implementations can bind a content bean without casting.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder;

import android.view.View;

import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailscontentbean.MailDetailsContentBean;

import org.zakariya.stickyheaders.SectioningAdapter;

public abstract class MailDetailsItemHolder<V extends View, B extends MailDetailsContentBean> extends SectioningAdapter.ItemViewHolder {

    V mRealView;
    MailDetailsItemHolder(V itemView) {
        super(itemView);
        this.mRealView = itemView;

    }

    public abstract void fillContent(B content);
}
