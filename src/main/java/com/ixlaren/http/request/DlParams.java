/*
 * Holds the settings for one download: an id, the target directory, and flags for resuming and
 * renaming. The temporary file name is derived from the id when the object is built: with resume
 * on, "abc" gives "abc.dl", and with resume off it gives "abc.tdl". The setters do not recompute
 * it, so setAutoResume or setUniqueDlId leaves tempDlName as it was.
 */
package com.ixlaren.http.request;

public class DlParams {
    private String uniqueDlId;
    private String dlDir;         //下载目录地址
    private boolean autoResume;   //是否断点续传
    private boolean autoRename;   //是否自动重命名
    private String tempDlName;

    public DlParams(String uniqueDlId,
                    boolean autoResume,
                    String dlDir) {
        // Renaming is off when this shorter constructor is used.
        this(uniqueDlId, autoResume, false, dlDir);
    }

    public DlParams(String uniqueDlId,
                    boolean autoResume,
                    boolean autoRename,
                    String dlDir) {
        this.autoRename = autoRename;
        this.uniqueDlId = uniqueDlId;
        this.dlDir = dlDir;
        this.autoResume = autoResume;
        this.tempDlName = uniqueDlId + (autoResume ? ".dl" : ".tdl");
    }

    public String getUniqueDlId() {
        return uniqueDlId;
    }

    public void setUniqueDlId(String uniqueDlId) {
        this.uniqueDlId = uniqueDlId;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public String getDlDir() {
        return dlDir;
    }

    public void setDlDir(String dlDir) {
        this.dlDir = dlDir;
    }

    public String getTempDlName() {
        return tempDlName;
    }

    public void setTempDlName(String tempDlName) {
        this.tempDlName = tempDlName;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
