/*
 * Looks up the two child views of an AddressHomeView by id inside a source view and stores them in
 * its public fields. findRequiredViewAsType fails when a view is absent or has another type.
 * unbind nulls both fields and the held target, so a second unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class AddressHomeView_ViewBinding<T extends AddressHomeView> implements Unbinder {
  protected T target;

  public AddressHomeView_ViewBinding(T target, View source) {
    this.target = target;

    target.mNBarNavigation = Utils.findRequiredViewAsType(source, R.id.nBarNavigation, "field 'mNBarNavigation'", NavigationBar.class);
    target.mAddressSortView = Utils.findRequiredViewAsType(source, R.id.addressView, "field 'mAddressSortView'", AddressSortView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNBarNavigation = null;
    target.mAddressSortView = null;

    this.target = null;
  }
}
