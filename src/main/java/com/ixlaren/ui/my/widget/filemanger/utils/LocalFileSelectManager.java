/*
 * Holds one process-wide record of the files picked in the local file browser, plus a selected
 * count and a selection limit. Add and remove change only the file list, never the count, which is
 * set from outside. clear empties both but leaves the limit settings. getChoosedFiles returns the
 * live list, so callers share and can change it.
 */
package com.ixlaren.ui.my.widget.filemanger.utils;

import com.ixlaren.memobile.filepicker.entity.BXFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件选择管理（进程内单例）：已选文件、已选数量和最多可选数量
 */
public class LocalFileSelectManager {

    private static LocalFileSelectManager instance;

    private final List<BXFile> choosedFiles = new ArrayList<BXFile>();
    private int currentSelectfileNum;
    private int maxCanSelect;
    private boolean limitMax;

    private LocalFileSelectManager() {
    }

    public static synchronized LocalFileSelectManager getInstance() {
        if (instance == null) {
            instance = new LocalFileSelectManager();
        }
        return instance;
    }

    /**
     * 清空已选文件和数量
     */
    public void clear() {
        choosedFiles.clear();
        currentSelectfileNum = 0;
    }

    /** 浏览器里选中的文件；已选数量由文件选择首页按其清单设置（setCurrentSelectfileNum），这里不计数 */
    public void chooseFileAdd(BXFile file) {
        choosedFiles.add(file);
    }

    public void chooseFileRemove(BXFile file) {
        for (int i = 0; i < choosedFiles.size(); i++) {
            // Entries match by path, not by object, and only the first entry with that path is
            // removed.
            if (choosedFiles.get(i).getFilePath().equals(file.getFilePath())) {
                choosedFiles.remove(i);
                return;
            }
        }
    }

    public List<BXFile> getChoosedFiles() {
        return choosedFiles;
    }

    public int getCurrentSelectfileNum() {
        return currentSelectfileNum;
    }

    public void setCurrentSelectfileNum(int currentSelectfileNum) {
        this.currentSelectfileNum = currentSelectfileNum;
    }

    public int getMaxCanSelect() {
        return maxCanSelect;
    }

    public void setMaxCanSelect(int maxCanSelect) {
        this.maxCanSelect = maxCanSelect;
    }

    public boolean isLimitMax() {
        return limitMax;
    }

    public void setLimitMax(boolean limitMax) {
        this.limitMax = limitMax;
    }

    /**
     * 已选文件的总大小加上其他地方已选的大小，格式化为文字
     */
    public String getFilesSizesAddSelected(long selectedSize) {
        long total = selectedSize;
        for (BXFile file : choosedFiles) {
            // Each size is read from disk at call time. A file that no longer exists adds 0.
            // Example: 1000 passed in plus files of 200 and 300 bytes gives 1500 before
            // formatting.
            total += new File(file.getFilePath()).length();
        }
        return FileManagerUtils.getFilesize(total);
    }
}
