/*
 * Fills AddressBookView's five bound fields from a root view and clears them again on unbind. Each
 * lookup throws if its id is absent. unbind throws IllegalStateException once the bindings are
 * already cleared.
 */
package com.ixlaren.memobile.fragment.address.addressbook.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.address.common.view.AddressRecycleView;
import com.ixlaren.memobile.fragment.address.view.NaviScrollView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class AddressBookView_ViewBinding<T extends AddressBookView> implements Unbinder {
  protected T target;

  public AddressBookView_ViewBinding(T target, View source) {
    this.target = target;

    target.mSectionRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mSectionRecyclerView'", AddressRecycleView.class);
    target.mNBarNavigation = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'mNBarNavigation'", NavigationBar.class);
    target.mNaviScrollView = Utils.findRequiredViewAsType(source, R.id.naviScrView, "field 'mNaviScrollView'", NaviScrollView.class);
    target.mMangerLayout = Utils.findRequiredViewAsType(source, R.id.mangerView, "field 'mMangerLayout'", MangerLayoutView.class);
    // The bottom spacer is fetched with no type check, matching its declared type of plain View.
    target.mSpaceBottomView = Utils.findRequiredView(source, R.id.spaceBottomView, "field 'mSpaceBottomView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSectionRecyclerView = null;
    target.mNBarNavigation = null;
    target.mNaviScrollView = null;
    target.mMangerLayout = null;
    target.mSpaceBottomView = null;

    // Dropping target makes a second unbind fail the null check.
    this.target = null;
  }
}
