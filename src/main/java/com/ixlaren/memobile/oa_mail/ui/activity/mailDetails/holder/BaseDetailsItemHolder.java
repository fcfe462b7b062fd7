/*
 * Abstract item holder for a StickyHeaderGridAdapter that keeps the row view under its concrete
 * type V, so that subclasses can fill it from a bean of type B in setData without casting.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder;

import android.view.View;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsBaseBean;

public abstract class BaseDetailsItemHolder<V extends View, B extends BaseDetailsBaseBean> extends StickyHeaderGridAdapter.ItemViewHolder {

    V mItemView;

    BaseDetailsItemHolder(V itemView) {
        super(itemView);
        this.mItemView = itemView;
    }

    public abstract void setData(B bean);

}
