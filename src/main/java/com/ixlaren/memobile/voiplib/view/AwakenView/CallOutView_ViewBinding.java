/*
 * Connects a CallOutView's six view fields to their views by id in the constructor, with
 * mBtnHandsFree looked up as a CheckBox, and unbind sets them all back to null. Each lookup fails
 * if its id is missing or the view has another type, and the quoted string names the field. After
 * one unbind, target is null and any further unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.voiplib.view.AwakenView;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

public class CallOutView_ViewBinding<T extends CallOutView> implements Unbinder {
  /**
   * Non-null from construction until unbind clears it.
   */
  protected T target;

  public CallOutView_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.mIvUser, "field 'mIvUser'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
    target.mBtnHandsFree = Utils.findRequiredViewAsType(source, R.id.mBtnHandsFree, "field 'mBtnHandsFree'", CheckBox.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.mBtnCancel, "field 'mBtnCancel'", StateChangedButton.class);
    target.mTVConnectingTips = Utils.findRequiredViewAsType(source, R.id.tv_connecting_tips, "field 'mTVConnectingTips'", TextView.class);
    target.mIVTakeUp = Utils.findRequiredViewAsType(source, R.id.iv_take_up, "field 'mIVTakeUp'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvUser = null;
    target.mTvName = null;
    target.mBtnHandsFree = null;
    target.mBtnCancel = null;
    target.mTVConnectingTips = null;
    target.mIVTakeUp = null;

    this.target = null;
  }
}
