/*
 * Butter Knife binding that assigns the subject and send-time text views from the source view and
 * clears them on unbind.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class BaseDetailsSubjectView_ViewBinding<T extends BaseDetailsSubjectView> implements Unbinder {

    protected T target;
    public BaseDetailsSubjectView_ViewBinding(T target, View source) {
        this.target = target;
        target.mTVSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTVSubject'", TextView.class);
        target.mTVSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'mTVSendTime'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws, since target is nulled after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTVSubject = null;
        target.mTVSendTime = null;

        this.target = null;
    }
}
