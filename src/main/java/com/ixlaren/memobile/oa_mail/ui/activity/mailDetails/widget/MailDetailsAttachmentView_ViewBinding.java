/*
 * ButterKnife binding for MailDetailsAttachmentView. It looks up the icon, title, size, more
 * button and progress bar by id in the source view and assigns them to the view's fields. unbind
 * nulls the same five fields, then drops the target.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class MailDetailsAttachmentView_ViewBinding<T extends MailDetailsAttachmentView> implements Unbinder {

    protected T target;

    public MailDetailsAttachmentView_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has another type, naming
        // the field in its message.
        target.mIVAttachmentIcon = Utils.findRequiredViewAsType(source, R.id.iv_attachment_icon, "field 'mIVAttachmentIcon'", ImageView.class);
        target.mTVAttachmentTitle = Utils.findRequiredViewAsType(source, R.id.tv_attachment_title, "field 'mTVAttachmentTitle'", TextView.class);
        target.mTVAttachmentSize = Utils.findRequiredViewAsType(source, R.id.tv_attachment_size, "field 'mTVAttachmentSize'", TextView.class);
        target.mIVMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIVMore'", ImageView.class);
        target.mPBAttachmentProgress = Utils.findRequiredViewAsType(source, R.id.pb_attachment_progress, "field 'mPBAttachmentProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIVAttachmentIcon = null;
        target.mTVAttachmentTitle = null;
        target.mTVAttachmentSize = null;
        target.mIVMore = null;
        target.mPBAttachmentProgress = null;

        // Clearing the target last is what makes any later unbind throw instead of passing
        // silently.
        this.target = null;
    }
}
