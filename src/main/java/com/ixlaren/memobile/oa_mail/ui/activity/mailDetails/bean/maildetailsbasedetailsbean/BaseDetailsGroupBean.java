package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean;

import java.util.List;

/**
 * A section of the mail's base details: its title and its people.
 */
public class BaseDetailsGroupBean {

    private final BaseDetailsTitleBean title;
    private final List<BaseDetailsMemberBean> members;

    public BaseDetailsGroupBean(BaseDetailsTitleBean title, List<BaseDetailsMemberBean> members) {
        this.title = title;
        this.members = members;
    }

    public BaseDetailsTitleBean getTitle() {
        return title;
    }

    public List<BaseDetailsMemberBean> getMembers() {
        return members;
    }
}
