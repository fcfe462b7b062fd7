/*
 * Connects a CallInView's fields to their views. The constructor looks up each of the eight ids in
 * source and assigns the typed view to the matching field, and unbind sets them all back to null.
 * findRequiredViewAsType fails if an id is absent or the view has the wrong type, and the quoted
 * string names the field in that error.
 */
package com.ixlaren.memobile.voiplib.view.AwakenView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

public class CallInView_ViewBinding<T extends CallInView> implements Unbinder {
  /**
   * Non-null from construction until unbind clears it.
   */
  protected T target;

  public CallInView_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.mIvUser, "field 'mIvUser'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
    target.mBtnAccept = Utils.findRequiredViewAsType(source, R.id.mBtnAccept, "field 'mBtnAccept'", StateChangedButton.class);
    target.mBtnCut = Utils.findRequiredViewAsType(source, R.id.mBtnCut, "field 'mBtnCut'", StateChangedButton.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.mIvBg, "field 'mIvBg'", ImageView.class);
    target.mBtnReply = Utils.findRequiredViewAsType(source, R.id.mBtnReply, "field 'mBtnReply'", TextView.class);
    target.mTVConnectingTips = Utils.findRequiredViewAsType(source, R.id.tv_connecting_tips, "field 'mTVConnectingTips'", TextView.class);
    target.mIVTakeUp = Utils.findRequiredViewAsType(source, R.id.iv_take_up, "field 'mIVTakeUp'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvUser = null;
    target.mTvName = null;
    target.mBtnAccept = null;
    target.mBtnCut = null;
    target.mIvBg = null;
    target.mBtnReply = null;
    target.mTVConnectingTips = null;
    target.mIVTakeUp = null;

    this.target = null;
  }
}
