/*
 * Finds the tips TextView of a MediaChatNotificationItemView by id in the given view tree and
 * stores it in that view's field. The lookup fails if the view is missing or of another type.
 * unbind clears the field and this binding's target.
 */
package com.ixlaren.memobile.view.chatitemview.system;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class MediaChatNotificationItemView_ViewBinding<T extends MediaChatNotificationItemView> implements Unbinder
{
    protected T target;

    public MediaChatNotificationItemView_ViewBinding(T target, View source)
    {
        this.target = target;

        target.mTVMediaChatTips = Utils.findRequiredViewAsType(source, R.id.tv_mediachat_tips, "field 'mTVMediaChatTips'", TextView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTVMediaChatTips = null;

        this.target = null;
    }
}
