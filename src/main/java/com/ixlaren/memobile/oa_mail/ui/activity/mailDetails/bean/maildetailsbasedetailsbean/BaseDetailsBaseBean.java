package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean;

/**
 * A row of the mail's base details list; each kind of row names its type.
 */
public abstract class BaseDetailsBaseBean {

    private final BaseDetailsType mType = initType();

    public BaseDetailsType getType() {
        return mType;
    }

    abstract BaseDetailsType initType();
}
