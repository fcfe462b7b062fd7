/*
 * Binds NaviRecycleView's four views from a root view, including the keyboard status view that
 * NaviRecycleView registers itself on right after binding. unbind clears all four fields and the
 * target; a second unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.special.SoftKeyBoardSatusView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class NaviRecycleView_ViewBinding<T extends NaviRecycleView> implements Unbinder {
  protected T target;

  public NaviRecycleView_ViewBinding(T target, View source) {
    this.target = target;

    target.mNBarNavigation = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'mNBarNavigation'", NavigationBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", AddressRecycleView.class);
    // The statusView id must resolve to a SoftKeyBoardSatusView; a missing or mismatched view
    // throws here, before the listener can be set.
    target.satusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'satusView'", SoftKeyBoardSatusView.class);
    target.mInfoLayout = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'mInfoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNBarNavigation = null;
    target.mRecyclerView = null;
    target.satusView = null;
    target.mInfoLayout = null;

    this.target = null;
  }
}
