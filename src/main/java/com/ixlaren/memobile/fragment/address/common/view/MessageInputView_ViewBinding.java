/*
 * Binds MessageInputView's navigation bar and edit layout from a root view; each lookup throws if
 * its id is missing or names a view of another type. unbind nulls both fields and the target, so a
 * second call throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.edittext.EdittextLayoutView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class MessageInputView_ViewBinding<T extends MessageInputView> implements Unbinder {
  protected T target;

  public MessageInputView_ViewBinding(T target, View source) {
    this.target = target;

    target.mNavigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'mNavigationBar'", NavigationBar.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.editlayout, "field 'mSearchLayout'", EdittextLayoutView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Both fields are cleared before the target is dropped, since they are reached through it.
    target.mNavigationBar = null;
    target.mSearchLayout = null;

    this.target = null;
  }
}
