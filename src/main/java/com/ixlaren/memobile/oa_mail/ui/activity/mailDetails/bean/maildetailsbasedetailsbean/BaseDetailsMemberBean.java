package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean;

/**
 * A person of the mail's base details: a name and a mail address.
 */
public class BaseDetailsMemberBean extends BaseDetailsBaseBean {

    private final String name;
    private final String mail;

    public BaseDetailsMemberBean(String name, String mail) {
        this.name = name;
        this.mail = mail;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    @Override
    BaseDetailsType initType() {
        return BaseDetailsType.MEMBER;
    }
}
