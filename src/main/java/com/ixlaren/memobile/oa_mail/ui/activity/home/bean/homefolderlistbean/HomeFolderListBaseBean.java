package com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homefolderlistbean;

/**
 * A folder of the mail home's folder list: its id, name and how many mails it holds. Two beans
 * of the same folder id are the same folder.
 */
public class HomeFolderListBaseBean implements Cloneable {

    private String folderId;
    private String folderName;
    private int mailCount;

    public HomeFolderListBaseBean(String folderId, String folderName, int mailCount) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.mailCount = mailCount;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getMailCount() {
        return mailCount;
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
        if (!(o instanceof HomeFolderListBaseBean)) {
            return false;
        }
        String otherId = ((HomeFolderListBaseBean) o).folderId;
        return folderId == null ? otherId == null : folderId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return folderId == null ? 0 : folderId.hashCode();
    }
}
