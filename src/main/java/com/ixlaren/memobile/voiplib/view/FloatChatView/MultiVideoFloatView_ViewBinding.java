/*
 * Assigns the description and time labels of a MultiVideoFloatView by looking up their ids in the
 * source view, and clears them on unbind. findRequiredViewAsType throws if either id is missing or
 * is not a TextView, so the layout must contain both.
 */
package com.ixlaren.memobile.voiplib.view.FloatChatView;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.R;

public class MultiVideoFloatView_ViewBinding<T extends MultiVideoFloatView> implements Unbinder {
  protected T target;

  public MultiVideoFloatView_ViewBinding(T target, View source) {
    this.target = target;

    target.mTVMediaChatDes = Utils.findRequiredViewAsType(source, R.id.tv_media_chat_des, "field 'mTVMediaChatDes'", TextView.class);
    target.mTVChattingTime = Utils.findRequiredViewAsType(source, R.id.tv_chatting_time, "field 'mTVChattingTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVMediaChatDes = null;
    target.mTVChattingTime = null;

    // Dropping the target is what makes any later unbind fail the check above.
    this.target = null;
  }
}
