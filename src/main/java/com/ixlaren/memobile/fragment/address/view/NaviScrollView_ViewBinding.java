/*
 * Resolves the scroll view and the button container of a NaviScrollView by id from a source view
 * into its public fields, checking each view's class. unbind nulls both fields and the target, and
 * a second call throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class NaviScrollView_ViewBinding<T extends NaviScrollView> implements Unbinder {
  protected T target;

  public NaviScrollView_ViewBinding(T target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.horScroView, "field 'mScrollView'", HorizontalScrollView.class);
    target.mAddressLayout = Utils.findRequiredViewAsType(source, R.id.layoutAddressAddview, "field 'mAddressLayout'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollView = null;
    target.mAddressLayout = null;

    this.target = null;
  }
}
