package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailscontentbean;

/**
 * A part of a mail's content (header, body, attachment, ...) shown by the mail details list.
 */
public abstract class MailDetailsContentBean {
}
