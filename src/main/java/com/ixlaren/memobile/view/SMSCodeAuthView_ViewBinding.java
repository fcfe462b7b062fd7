/*
 * Binds the widget fields of SMSCodeAuthView. The constructor looks up each required view by id in
 * source and stores it in the target's field, and unbind() clears them all along with the target
 * reference.
 */
package com.ixlaren.memobile.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class SMSCodeAuthView_ViewBinding<T extends SMSCodeAuthView> implements Unbinder {
  protected T target;

  public SMSCodeAuthView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field name appears in that error.
    target.tvSmsTips = Utils.findRequiredViewAsType(source, R.id.tv_sms_validation_tips, "field 'tvSmsTips'", TextView.class);
    target.etInputSmsCode = Utils.findRequiredViewAsType(source, R.id.et_input_sms_code, "field 'etInputSmsCode'", EditText.class);
    target.tvRequestVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_request_verify_code, "field 'tvRequestVerifyCode'", TextView.class);
    target.btValidateAndRequest = Utils.findRequiredViewAsType(source, R.id.bt_validate_and_request, "field 'btValidateAndRequest'", Button.class);
    target.ivCloseAuth = Utils.findRequiredViewAsType(source, R.id.iv_close_auth, "field 'ivCloseAuth'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSmsTips = null;
    target.etInputSmsCode = null;
    target.tvRequestVerifyCode = null;
    target.btValidateAndRequest = null;
    target.ivCloseAuth = null;

    this.target = null;
  }
}
