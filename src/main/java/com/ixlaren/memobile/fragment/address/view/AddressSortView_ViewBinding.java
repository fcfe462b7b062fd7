/*
 * Resolves the four child views of an AddressSortView by id from a source view into its
 * package-visible fields. The three typed lookups also check the class, while the empty view is
 * taken as a plain View. unbind nulls all four fields and the target, and throws
 * IllegalStateException if called again.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.address.common.view.AddressRecycleView;

public class AddressSortView_ViewBinding<T extends AddressSortView> implements Unbinder {
    protected T target;

    public AddressSortView_ViewBinding(T target, View source) {
        this.target = target;

        // AddressSortView.initUI reads this field right after binding to fetch the adapter helper,
        // so it is set first.
        target.mAddressBaseView = Utils.findRequiredViewAsType(source, R.id.addressBaseView, "field 'mAddressBaseView'", AddressRecycleView.class);
        target.mSideBarView = Utils.findRequiredViewAsType(source, R.id.sidebarView, "field 'mSideBarView'", ZSideBar.class);
        target.mIndexTextView = Utils.findRequiredViewAsType(source, R.id.indexTv, "field 'mIndexTextView'", TextView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAddressBaseView = null;
        target.mSideBarView = null;
        target.mIndexTextView = null;
        target.mEmptyView = null;

        this.target = null;
    }
}
