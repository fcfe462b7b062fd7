/*
 * Looks up the delete button in a root view and stores it in the target's field, then clears that
 * field on unbind. A binding can be unbound once; a second unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.addressbook.user.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.mmuilayer.button.ColorBackgroundButton;

public class DeleteUserButtonView_ViewBinding<T extends DeleteUserButtonView> implements Unbinder {
  protected T target;

  public DeleteUserButtonView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if btnDelete is missing or is not a ColorBackgroundButton.
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'mDeleteButton'", ColorBackgroundButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDeleteButton = null;

    this.target = null;
  }
}
