/*
 * Binds NaviInputView's navigation bar and the InputRecycleView found under the inputLayout id
 * from a root view. unbind clears both fields and the target, and throws IllegalStateException if
 * they are already cleared.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class NaviInputView_ViewBinding<T extends NaviInputView> implements Unbinder {
  protected T target;

  public NaviInputView_ViewBinding(T target, View source) {
    this.target = target;

    target.mNavigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'mNavigationBar'", NavigationBar.class);
    // The inputLayout id must resolve to an InputRecycleView, or the lookup throws.
    target.mInputRecycleView = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'mInputRecycleView'", InputRecycleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNavigationBar = null;
    target.mInputRecycleView = null;

    this.target = null;
  }
}
