package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean;

/**
 * The kind of a row in the mail's base details (sender, receivers, ...) list.
 */
public enum BaseDetailsType {
    /**
     * The heading of the list.
     */
    FIRST_TITLE,
    /**
     * A person of the list (a receiver, a copy receiver).
     */
    MEMBER
}
