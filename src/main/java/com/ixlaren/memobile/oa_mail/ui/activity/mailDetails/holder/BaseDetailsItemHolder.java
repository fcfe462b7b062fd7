package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder;

import android.view.View;

import com.codewaves.stickyheadergrid.a_2;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsBaseBean;

public abstract class BaseDetailsItemHolder<V extends View, B extends BaseDetailsBaseBean> extends a_2.b_2 {

    /**
     * The same view given to the super constructor, kept typed as V so setData needs no cast.
     */
    V mItemView;

    BaseDetailsItemHolder(V itemView) {
        super(itemView);
        this.mItemView = itemView;
    }

    public abstract void setData(B bean);

}
