package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.mailattachmentbean;

import com.ixlaren.memobile.R;

import java.util.Locale;

/**
 * An attachment of a mail: its name, size and whether it is already on the device.
 */
public class MailAttachmentBean {

    private final String fileName;
    private final long size;
    private boolean fileExits;

    public MailAttachmentBean(String fileName, long size, boolean fileExits) {
        this.fileName = fileName;
        this.size = size;
        this.fileExits = fileExits;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The size in B, KB or MB with one decimal, e.g. 1536 gives "1.5 KB".
     */
    public String getFormatSize() {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    /**
     * A file on the device shows the file icon, one still to download the unknown-file icon.
     */
    public int getIconResId() {
        return fileExits ? R.drawable.localefile_file : R.drawable.bxfile_file_unknow;
    }

    public void setFileExits(boolean fileExits) {
        this.fileExits = fileExits;
    }
}
