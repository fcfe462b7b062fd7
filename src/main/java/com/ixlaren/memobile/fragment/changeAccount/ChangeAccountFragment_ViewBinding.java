/*
 * Looks up the fragment's top bar, list and loading view by view id in the inflated root and
 * assigns them to its fields. The lookup throws if a view is missing or has the wrong type. unbind
 * clears those fields again.
 */
package com.ixlaren.memobile.fragment.changeAccount;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.voiplib.view.CircleLoadingView;
import com.ixlaren.memobile.view.refreshrecyclerview.SuperRefreshRecyclerView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class ChangeAccountFragment_ViewBinding<T extends ChangeAccountFragment> implements Unbinder {
  protected T target;

  public ChangeAccountFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", NavigationBar.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.mRv, "field 'mRV'", SuperRefreshRecyclerView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.mLoading, "field 'mLoading'", CircleLoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target reference is dropped on the first unbind, so a second unbind throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRV = null;
    target.mLoading = null;
  }
}
