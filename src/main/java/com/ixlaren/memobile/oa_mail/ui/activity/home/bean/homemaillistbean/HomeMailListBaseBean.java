package com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homemaillistbean;

/**
 * A mail of the mail home's list: sender, subject and time, and whether the list shows its
 * select box. Two beans of the same unid are the same mail.
 */
public class HomeMailListBaseBean implements Cloneable {

    private String unid;
    private String sender;
    private String subject;
    private String time;
    private boolean showSelect;

    public HomeMailListBaseBean(String unid, String sender, String subject, String time) {
        this.unid = unid;
        this.sender = sender;
        this.subject = subject;
        this.time = time;
    }

    public String getUnid() {
        return unid;
    }

    public String getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public String getTime() {
        return time;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    /**
     * A copy of this bean, or null when it cannot be copied.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomeMailListBaseBean)) {
            return false;
        }
        String otherId = ((HomeMailListBaseBean) o).unid;
        return unid == null ? otherId == null : unid.equals(otherId);
    }

    @Override
    public int hashCode() {
        return unid == null ? 0 : unid.hashCode();
    }
}
