/*
 * Connects RecentImagesItemView's image and pick-mark fields to views found by id in source, and
 * nulls them on unbind.
 */
package com.taltetec.imagepickerlib.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.taltetec.imagepickerlib.R;

public class RecentImagesItemView_ViewBinding<T extends RecentImagesItemView> implements Unbinder {
  protected T target;

  public RecentImagesItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.mIVImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIVImage'", ImageView.class);
    target.mIVPick = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_pick, "field 'mIVPick'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIVImage = null;
    target.mIVPick = null;

    this.target = null;
  }
}
