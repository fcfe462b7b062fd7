/*
 * Butter Knife binding that fills the sender row's head image, name and mail fields from the
 * source view and nulls all three on unbind.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.android.miracle.widget.imageview.CircleImageView;

public class BaseDetailsSenderDetailsView_ViewBinding<T extends BaseDetailsSenderDetailsView> implements Unbinder {

    protected T target;
    public BaseDetailsSenderDetailsView_ViewBinding(T target, View source) {
        this.target = target;
        target.mCIVSenderHead = Utils.findRequiredViewAsType(source, R.id.civ_sender_head, "field 'mCIVSenderHead'", CircleImageView.class);
        target.mTVSenderName = Utils.findRequiredViewAsType(source, R.id.tv_sender_name, "field 'mTVSenderName'", TextView.class);
        target.mTVSenderMail = Utils.findRequiredViewAsType(source, R.id.tv_sender_mail, "field 'mTVSenderMail'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a repeated unbind, because target is set to null once the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mCIVSenderHead = null;
        target.mTVSenderName = null;
        target.mTVSenderMail = null;

        this.target = null;
    }
}
