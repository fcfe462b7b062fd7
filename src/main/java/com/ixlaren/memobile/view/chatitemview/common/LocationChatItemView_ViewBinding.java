/*
 * Binds the three views of a LocationChatItemView. The constructor finds the content root, the map
 * image and the address text in source by ID, checks their types and stores them on target. unbind
 * nulls those fields and drops target, and a second unbind throws IllegalStateException.
 */
package com.ixlaren.memobile.view.chatitemview.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.progressroundimageview.ProgressRoundImageView;

public class LocationChatItemView_ViewBinding<T extends LocationChatItemView> implements Unbinder
{
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    public LocationChatItemView_ViewBinding(T target, View source)
    {
        this.target = target;

        target.mContentRootView = Utils.findRequiredViewAsType(source, R.id.rl_rootview, "field 'mContentRootView'", RelativeLayout.class);
        target.mPRIV = Utils.findRequiredViewAsType(source, R.id.priv_locationmap, "field 'mPRIV'", ProgressRoundImageView.class);
        target.mTV = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTV'", TextView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mContentRootView = null;
        target.mPRIV = null;
        target.mTV = null;

        this.target = null;
    }
}
