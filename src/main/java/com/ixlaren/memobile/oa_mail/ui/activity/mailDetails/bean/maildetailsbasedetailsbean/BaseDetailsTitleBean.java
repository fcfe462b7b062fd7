/*
 * Bean holding an int title that always reports FIRST_TITLE as its base-details type.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean;

public class BaseDetailsTitleBean extends BaseDetailsBaseBean {

    private int mTitle;

    public BaseDetailsTitleBean(int title) {
        this.mTitle = title;
    }

    public int getTitle() {
        return mTitle;
    }

    @Override
    BaseDetailsType initType() {
        return BaseDetailsType.FIRST_TITLE;
    }
}
