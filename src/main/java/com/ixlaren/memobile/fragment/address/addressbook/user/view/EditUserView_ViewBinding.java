/*
 * Resolves the five views that EditUserView marks with @BindView from a root view and writes them
 * into the target's fields. unbind nulls the same fields and drops the target. The binding is
 * one-shot: a second unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.addressbook.user.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.mmuilayer.button.ColorBackgroundButton;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class EditUserView_ViewBinding<T extends EditUserView> implements Unbinder {
  protected T target;

  public EditUserView_ViewBinding(T target, View source) {
    this.target = target;

    target.mNBarNavigation = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'mNBarNavigation'", NavigationBar.class);
    // The recycleView id must resolve to an EditUserRecycleView, not only an AddressRecycleView,
    // or this lookup throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", EditUserRecycleView.class);
    target.mInfoLayout = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'mInfoLayout'", LinearLayout.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'mDeleteButton'", ColorBackgroundButton.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNBarNavigation = null;
    target.mRecyclerView = null;
    target.mInfoLayout = null;
    target.mDeleteButton = null;
    target.mDeleteLayout = null;

    // Clearing target is what makes a repeated unbind fail the null check above.
    this.target = null;
  }
}
