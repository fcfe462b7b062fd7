/*
 * Binds the three views of AppCenterItemView from a source view by id and clears them on unbind.
 * findRequiredViewAsType throws when an id is missing or has another type.
 */
package com.ixlaren.memobile.fragment.appcenter.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.messagecountview.MessageCountView;

public class AppCenterItemView_ViewBinding<T extends AppCenterItemView> implements Unbinder {
  protected T target;

  public AppCenterItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.mIv, "field 'mAppIcon'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.mTv, "field 'mAppName'", TextView.class);
    target.mMCVUnreadCount = Utils.findRequiredViewAsType(source, R.id.mcv_unread_count, "field 'mMCVUnreadCount'", MessageCountView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAppIcon = null;
    target.mAppName = null;
    target.mMCVUnreadCount = null;

    // Drops the reference to the item view.
    this.target = null;
  }
}
