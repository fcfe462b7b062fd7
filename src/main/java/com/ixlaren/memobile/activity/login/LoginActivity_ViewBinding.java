/*
 * Connects LoginActivity's view fields to the layout and routes two clicks back to the activity.
 * The constructor looks up each required view by id in source, casts it to the field's type and
 * stores it on target. The login button and the password-show layout also get click listeners that
 * forward to onLoginClick and onPasswordShowClick. unbind reverses all of this by nulling the
 * fields, detaching both listeners and dropping target. It can run only once per binding.
 */
package com.ixlaren.memobile.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.circleimageview.CircleImageView;
import com.ixlaren.mmuilayer.edittext.BoundEditText;
import com.ixlaren.mmuilayer.special.SoftKeyBoardSatusView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings were already
   * released.
   */
  protected T target;

  /**
   * Kept so unbind can detach the login button's click listener.
   */
  private View view2131689762;

  /**
   * Kept so unbind can detach the password-show layout's click listener.
   */
  private View view2131689760;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws an exception naming the field when the id is missing or
    // the view has the wrong type, so a layout mismatch fails here at bind time.
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.login_soft_status_view, "field 'mStatusView'", SoftKeyBoardSatusView.class);
    // Fetched once as a plain View so the same instance backs both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.login, "field 'mBtnLogin' and method 'onLoginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.login, "field 'mBtnLogin'", Button.class);
    view2131689762 = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap does not call
    // onLoginClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    target.mBtnSetting = Utils.findRequiredViewAsType(source, R.id.btnSetting, "field 'mBtnSetting'", ImageView.class);
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_login_uername, "field 'mEtUsername'", BoundEditText.class);
    target.mEtpwd = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mEtpwd'", BoundEditText.class);
    target.mLayoutLogin = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'mLayoutLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutChangeshow, "field 'mLayoutChangeShow' and method 'onPasswordShowClick'");
    target.mLayoutChangeShow = Utils.castView(view, R.id.layoutChangeshow, "field 'mLayoutChangeShow'", RelativeLayout.class);
    view2131689760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordShowClick(p0);
      }
    });
    target.mIvVisualized = Utils.findRequiredViewAsType(source, R.id.mIvVisualized, "field 'mIvVisualized'", ImageView.class);
    target.mIvUserIcon = Utils.findRequiredViewAsType(source, R.id.ivUserIcon, "field 'mIvUserIcon'", CircleImageView.class);
    target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.mTvRegister, "field 'mTvRegister'", TextView.class);
    target.mForgetPwdTextView = Utils.findRequiredViewAsType(source, R.id.tvForgetpwd, "field 'mForgetPwdTextView'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.mTvVersion, "field 'mTvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStatusView = null;
    target.mBtnLogin = null;
    target.mBtnSetting = null;
    target.mEtUsername = null;
    target.mEtpwd = null;
    target.mLayoutLogin = null;
    target.mLayoutChangeShow = null;
    target.mIvVisualized = null;
    target.mIvUserIcon = null;
    target.mTvRegister = null;
    target.mForgetPwdTextView = null;
    target.mTvVersion = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // references the activity.
    view2131689762.setOnClickListener(null);
    view2131689762 = null;
    view2131689760.setOnClickListener(null);
    view2131689760 = null;

    this.target = null;
  }
}
