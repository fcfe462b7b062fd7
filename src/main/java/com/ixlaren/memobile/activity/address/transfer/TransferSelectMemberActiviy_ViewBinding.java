/*
 * Binds the navigation bar view into the activity's field at construction and clears that field on
 * unbind. The view must exist in source or construction fails, and unbinding twice throws
 * IllegalStateException.
 */
package com.ixlaren.memobile.activity.address.transfer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class TransferSelectMemberActiviy_ViewBinding<T extends TransferSelectMemberActiviy> implements Unbinder {
    protected T target;

    public TransferSelectMemberActiviy_ViewBinding(T target, View source) {
        this.target = target;

        target.mNBarNavigation = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'mNBarNavigation'", NavigationBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mNBarNavigation = null;

        this.target = null;
    }
}
