/*
 * Butter Knife binding that looks up the required recycler view in the source view, assigns it to
 * the target's field, and clears that field again on unbind.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.specialrecyclerview.SpecialRecyclerView;

public class BaseDetailsDialogCardView_ViewBinding<T extends BaseDetailsDialogCardView> implements Unbinder {

    protected T target;

    public BaseDetailsDialogCardView_ViewBinding(T target, View source) {
        this.target = target;
        target.mSRVBaseDetails = Utils.findRequiredViewAsType(source, R.id.srv_base_details, "field 'mSRVBaseDetails'", SpecialRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end of the first unbind, a second call throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mSRVBaseDetails = null;

        this.target = null;
    }
}
