/*
 * Butter Knife binding for CallOutFloatView: it finds the description and time text views by id in
 * the source view, stores them on the target, and unbind nulls both and drops the target, so
 * unbind runs once.
 */
package com.ixlaren.memobile.voiplib.view.FloatAwakenView;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.voiplib.R;

public class CallOutFloatView_ViewBinding<T extends CallOutFloatView> implements Unbinder {
    protected T target;

    public CallOutFloatView_ViewBinding(T target, View source) {
        this.target = target;

        target.mTVMediaChatDes = Utils.findRequiredViewAsType(source, R.id.tv_media_chat_des, "field 'mTVMediaChatDes'", TextView.class);
        target.mTVChattingTime = Utils.findRequiredViewAsType(source, R.id.tv_chatting_time, "field 'mTVChattingTime'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // Calling unbind twice throws, because the target is already null.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTVMediaChatDes = null;
        target.mTVChattingTime = null;

        this.target = null;
    }
}
