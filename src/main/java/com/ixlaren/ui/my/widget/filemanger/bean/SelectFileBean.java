/*
 * A serializable carrier for a file selection. It holds the chosen count and total length as text,
 * the name of the place it came from, and the list of chosen transmission entries. Each
 * constructor fills a different subset of these fields, and the rest keep their defaults.
 */
package com.ixlaren.ui.my.widget.filemanger.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectFileBean  implements Serializable {
    public String choiceNum;
    public String choiceLenth;
    public String  fromClass;
    /**
     * Empty by default, but the constructors and the setter that take a list store the caller's
     * reference in its place. That reference may be null.
     */
    public List<OfflineDbTrasmission> allsenDiskFiles=new ArrayList<OfflineDbTrasmission>();

    public SelectFileBean() {
    }

    /**
     * Leaves fromClass null and the file list empty.
     */
    public SelectFileBean(String choiceNum, String choiceLenth) {
        this.choiceNum = choiceNum;
        this.choiceLenth = choiceLenth;
    }
    public SelectFileBean(String fromClass,List<OfflineDbTrasmission> allsenDiskFiles) {
        this.fromClass=fromClass;
        this.allsenDiskFiles=allsenDiskFiles;
    }
    public SelectFileBean(List<OfflineDbTrasmission> allsenDiskFiles,String fromClass,String choiceNum,String choiceLenth) {
        this.allsenDiskFiles=allsenDiskFiles;
        this.fromClass=fromClass;
        this.choiceNum = choiceNum;
        this.choiceLenth = choiceLenth;
    }

    public String getFromClass() {
        return fromClass;
    }

    public String getChoiceLenth() {
        return choiceLenth;
    }

    public void setFromClass(String fromClass) {
        this.fromClass = fromClass;
    }

    public void setAllsenDiskFiles(List<OfflineDbTrasmission> allsenDiskFiles) {
        this.allsenDiskFiles = allsenDiskFiles;
    }

    public List<OfflineDbTrasmission> getAllsenDiskFiles() {
        return allsenDiskFiles;
    }
}
