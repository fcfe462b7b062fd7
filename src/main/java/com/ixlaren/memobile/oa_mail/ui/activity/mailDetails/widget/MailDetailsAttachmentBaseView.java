package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

/**
 * An attachment row of the mail details: it is told how the attachment's download goes.
 */
public abstract class MailDetailsAttachmentBaseView extends MailDetailsBaseItemView {

    public MailDetailsAttachmentBaseView(Context context) {
        super(context);
    }

    public MailDetailsAttachmentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailDetailsAttachmentBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The download of v's attachment has reached progress (0..100).
     */
    public abstract void onProgress(MailDetailsAttachmentBaseView v, int progress);

    /**
     * v's attachment is at file, downloaded now (obtainByDownload) or found on the device.
     */
    public abstract void onSuccess(MailDetailsAttachmentBaseView v, File file, boolean obtainByDownload);

    public abstract void onFail(MailDetailsAttachmentBaseView v, Throwable throwable);
}
