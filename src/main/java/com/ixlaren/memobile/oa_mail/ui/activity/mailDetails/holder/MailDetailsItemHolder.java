package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder;

import android.view.View;

import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailscontentbean.MailDetailsContentBean;

import org.zakariya.stickyheaders.a_2;

public abstract class MailDetailsItemHolder<V extends View, B extends MailDetailsContentBean> extends a_2.d {

    /**
     * The same view given to the super constructor, kept typed as V for fillContent.
     */
    V mRealView;
    MailDetailsItemHolder(V itemView) {
        super(itemView);
        this.mRealView = itemView;

    }

    public abstract void fillContent(B content);
}
