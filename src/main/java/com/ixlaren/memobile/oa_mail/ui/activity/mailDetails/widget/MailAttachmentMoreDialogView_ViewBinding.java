/*
 * Butter Knife binding that assigns the file name, file size and action-list views from the source
 * view and nulls them on unbind.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.specialrecyclerview.SpecialRecyclerView;

public class MailAttachmentMoreDialogView_ViewBinding<T extends MailAttachmentMoreDialogView> implements Unbinder {

    protected T target;

    public MailAttachmentMoreDialogView_ViewBinding(T target, View source) {
        this.target = target;
        target.mTVFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTVFileName'", TextView.class);
        target.mTVFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTVFileSize'", TextView.class);
        target.mSRVAttachmentMoreList = Utils.findRequiredViewAsType(source, R.id.srv_attachment_more_list, "field 'mSRVAttachmentMoreList'", SpecialRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would find target already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTVFileName = null;
        target.mTVFileSize = null;
        target.mSRVAttachmentMoreList = null;
        this.target = null;
    }
}
