/*
 * Describes one upload or download of a chat attachment. Its identity is the combination of url,
 * direction, file name, target id and chosen time, and TaskManager uses that identity as a hash
 * key. toString joins the same five fields with underscores, and attachId stays outside both the
 * identity and the text.
 */
package com.android.miracle.chat.manager.bean;

public class TaskBean {
    private String url;
    private boolean isUpload;
    private String fileName;
    private String targetId;
    /**
     * Part of the identity: two beans for the same file and target are different tasks when this
     * time differs.
     */
    private long   choseTime;
    private String attachId;
    public long getChoseTime() {
        return choseTime;
    }

    public void setChoseTime(long choseTime) {
        this.choseTime = choseTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    /**
     * Leaves choseTime at 0 and attachId null; set them before the bean is used as a key if they
     * matter.
     */
    public TaskBean(String url, boolean isUpload, String fileName, String targetId) {
        this.url = url;
        this.isUpload = isUpload;
        this.fileName = fileName;
        this.targetId = targetId;
    }

    public TaskBean() {
    }
    
    @Override
    public String toString() {
        // Example: target "u1", url "up", file "a.jpg", upload true and time 5 give
        // u1_up_a.jpg_true_5.
        return targetId+"_"+url+"_"+fileName+"_"+isUpload + "_" + choseTime; 
    }
    
    /**
     * Equal when isUpload, targetId, fileName, url and choseTime all match; attachId is ignored. A
     * null url or targetId matches only null; a null fileName on the other bean throws inside the
     * try, and that counts as not equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o != null && o instanceof TaskBean) {
            TaskBean another = (TaskBean) o;
            try {
                if(another.isUpload == this.isUpload
                        && (another.targetId == null ? this.targetId == null : another.targetId.equals(this.targetId))
                        && another.fileName.equals(this.fileName)
                        && (another.url == null ? this.url == null : another.url.equals(this.url))
                        && another.choseTime == this.choseTime){
                    ret = true;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }
    
    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal beans hash alike. fileName and
        // targetId are dereferenced here and must be non-null, while a null url is skipped.
        int hash = 17;
        if (this.url != null) {
            hash = url.hashCode() + 37 * hash;
        }
        // isUpload adds 0 when true and 1 when false, and the file name's hash is folded in after
        // that.
        hash = ((isUpload?0:1) + 37 * hash) * 37 + this.fileName.hashCode();
        hash = hash * 37  + this.targetId.hashCode();
        // Folds the long time into an int by XORing its high and low 32 bits, then adds it after
        // multiplying the running hash by 38; for example, choseTime 5 contributes 5.
        hash = hash * 38 + (int) (this.choseTime ^ (this.choseTime >>> 32));
        return hash;
    }
}
