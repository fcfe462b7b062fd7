package com.ixlaren.ui.my.widget.filemanger.bean;

/**
 * 刷新文件列表时带给各分类页的参数：文件类别和所在目录
 */
public class RefreshBundle {
    /** 文件类别：doc、photo、video、other、apk… */
    public String type;
    /** 文件所在的目录 */
    public String ParentFilePath;
}
