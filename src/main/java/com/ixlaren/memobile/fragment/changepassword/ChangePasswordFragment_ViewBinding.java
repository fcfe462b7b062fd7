/*
 * Looks up the password fragment's top bar, row container and visibility switch by view id in the
 * inflated root and assigns them to its fields. The lookup throws if a view is missing or has the
 * wrong type. unbind clears the fields again.
 */
package com.ixlaren.memobile.fragment.changepassword;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.button.IOSSwitchButton;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class ChangePasswordFragment_ViewBinding<T extends ChangePasswordFragment> implements Unbinder {
  protected T target;

  public ChangePasswordFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", NavigationBar.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.mLayout, "field 'mLayout'", LinearLayout.class);
    target.mBtnEnablePwdShown = Utils.findRequiredViewAsType(source, R.id.mBtnEnablePwdShown, "field 'mBtnEnablePwdShown'", IOSSwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is dropped on the first unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mLayout = null;
    target.mBtnEnablePwdShown = null;
  }
}
