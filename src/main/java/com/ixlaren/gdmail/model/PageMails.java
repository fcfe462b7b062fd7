package com.ixlaren.gdmail.model;

import java.util.List;

/**
 * One page of a folder's mails, with the folder as the server counted it.
 */
public class PageMails {

    private final int pageIndex;
    private final List<Mail> mails;
    private final MailBox mailBox;

    public PageMails(int pageIndex, List<Mail> mails, MailBox mailBox) {
        this.pageIndex = pageIndex;
        this.mails = mails;
        this.mailBox = mailBox;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<Mail> getMails() {
        return mails;
    }

    public MailBox getMailBox() {
        return mailBox;
    }
}
