/*
 * Looks up InputView's edit layout by id in a root view and stores it in the target. unbind clears
 * the field and drops the target, and a second unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.edittext.EdittextLayoutView;

public class InputView_ViewBinding<T extends InputView> implements Unbinder {
  protected T target;

  public InputView_ViewBinding(T target, View source) {
    this.target = target;

    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.editlayout, "field 'mSearchLayout'", EdittextLayoutView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchLayout = null;

    this.target = null;
  }
}
