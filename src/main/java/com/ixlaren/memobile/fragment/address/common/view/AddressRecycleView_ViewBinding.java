/*
 * Binds AddressRecycleView's empty view and refresh list from a root view, and nulls both along
 * with the target on unbind. A repeated unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

import space.sye.z.library.RefreshRecyclerView;

public class AddressRecycleView_ViewBinding<T extends AddressRecycleView> implements Unbinder {
  protected T target;

  public AddressRecycleView_ViewBinding(T target, View source) {
    this.target = target;

    // The empty view is taken as a plain View with no type check, while the list must be a
    // RefreshRecyclerView or the lookup throws.
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refreshRecycleView, "field 'mRefreshRecyclerView'", RefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyView = null;
    target.mRefreshRecyclerView = null;

    this.target = null;
  }
}
