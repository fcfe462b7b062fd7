/*
 * Shows a section title bean in a BaseDetailsTitleView by handing the bean's title text to
 * setTitle.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder;

import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsTitleBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget.BaseDetailsTitleView;

/**
 * The title row of a base details section.
 */
public class BaseDetailsTitleHolder extends BaseDetailsHeaderHolder<BaseDetailsTitleView, BaseDetailsTitleBean> {

    public BaseDetailsTitleHolder(BaseDetailsTitleView itemView) {
        super(itemView);
    }

    @Override
    public void setData(BaseDetailsTitleBean bean) {
        // bean must not be null; its title text is passed on unchanged.
        mItemView.setTitle(bean.getTitle());
    }
}
