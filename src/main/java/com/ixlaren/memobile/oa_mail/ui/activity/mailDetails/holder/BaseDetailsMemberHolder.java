package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder;

import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsMemberBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget.BaseDetailsReceiverDetailsView;

/**
 * A person of a base details section, shown by name (by address when it has no name).
 */
public class BaseDetailsMemberHolder extends BaseDetailsItemHolder<BaseDetailsReceiverDetailsView, BaseDetailsMemberBean> {

    public BaseDetailsMemberHolder(BaseDetailsReceiverDetailsView itemView) {
        super(itemView);
    }

    @Override
    public void setData(BaseDetailsMemberBean bean) {
        mItemView.setReceiverName(bean.getName() != null ? bean.getName() : bean.getMail());
    }
}
