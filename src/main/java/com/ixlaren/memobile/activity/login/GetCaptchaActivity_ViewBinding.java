/*
 * Binds the six view fields of GetCaptchaActivity to views found by id under a root view and nulls
 * them again on unbind. Utils.findRequiredViewAsType fails when an id is missing or its view has
 * another type, and the quoted field name is used in that error message.
 */
package com.ixlaren.memobile.activity.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.input.PasswordInputView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class GetCaptchaActivity_ViewBinding<T extends GetCaptchaActivity> implements Unbinder {
  protected T target;

  public GetCaptchaActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each field must be assigned before the activity's initViews and initListener use it, which
    // is why binding happens in the constructor.
    target.nbNavigation = Utils.findRequiredViewAsType(source, R.id.nb_navigation, "field 'nbNavigation'", NavigationBar.class);
    target.tvBindCaptchaTips = Utils.findRequiredViewAsType(source, R.id.tv_bind_captcha_tips, "field 'tvBindCaptchaTips'", TextView.class);
    target.tvCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_captcha, "field 'tvCaptcha'", TextView.class);
    target.pwiv = Utils.findRequiredViewAsType(source, R.id.pwiv, "field 'pwiv'", PasswordInputView.class);
    target.tvVerifyAndLogin = Utils.findRequiredViewAsType(source, R.id.tv_verify_and_login, "field 'tvVerifyAndLogin'", TextView.class);
    target.llCaptchaArea = Utils.findRequiredViewAsType(source, R.id.ll_captcha_area, "field 'llCaptchaArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbNavigation = null;
    target.tvBindCaptchaTips = null;
    target.tvCaptcha = null;
    target.pwiv = null;
    target.tvVerifyAndLogin = null;
    target.llCaptchaArea = null;

    this.target = null;
  }
}
