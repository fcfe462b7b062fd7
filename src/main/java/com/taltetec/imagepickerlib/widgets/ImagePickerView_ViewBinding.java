/*
 * Connects ImagePickerView's annotated fields to the views in its inflated layout and clears them
 * again on unbind. The constructor looks up each of the ten views by id in source and assigns it
 * to the matching field with the declared type. unbind nulls the same fields and the stored
 * target, so it may run only once.
 */
package com.taltetec.imagepickerlib.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.taltetec.imagepickerlib.R;

public class ImagePickerView_ViewBinding<T extends ImagePickerView> implements Unbinder {
  /**
   * Null after unbind; the guard below uses that to reject a second call.
   */
  protected T target;

  /**
   * ButterKnife.bind(this) in ImagePickerView reaches this constructor with the view as both
   * target and source.
   */
  public ImagePickerView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field in its message, when
    // the id is absent or the view has another type.
    target.mRVRecentImages = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_recent_images, "field 'mRVRecentImages'", EmptyRecyclerView.class);
    target.mTVAlbum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTVAlbum'", TextView.class);
    target.mTVShoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_shoot, "field 'mTVShoot'", TextView.class);
    target.mTVCancel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTVCancel'", TextView.class);
    target.mTVEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTVEmpty'", TextView.class);
    target.mTvLocalFile = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_localfile, "field 'mTvLocalFile'", TextView.class);
    target.mTVFinish = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTVFinish'", TextView.class);
    target.mLLFunctionArea = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_function_area, "field 'mLLFunctionArea'", LinearLayout.class);
    target.mRLFinishArea = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_finish_area, "field 'mRLFinishArea'", RelativeLayout.class);
    target.mFileLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mFileLayout, "field 'mFileLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of clearing a target that is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRVRecentImages = null;
    target.mTVAlbum = null;
    target.mTVShoot = null;
    target.mTVCancel = null;
    target.mTVEmpty = null;
    target.mTvLocalFile = null;
    target.mTVFinish = null;
    target.mLLFunctionArea = null;
    target.mRLFinishArea = null;
    target.mFileLayout = null;

    // Releasing the target lets the view be collected even while this binding object is still
    // held.
    this.target = null;
  }
}
