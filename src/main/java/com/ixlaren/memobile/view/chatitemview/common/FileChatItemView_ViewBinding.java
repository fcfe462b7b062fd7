/*
 * Binds the views of a FileChatItemView in the ButterKnife style. The constructor finds each
 * required child in source by its ID, casts it to the field's type and stores it on target, and
 * unbind later clears those fields. findRequiredViewAsType fails with an exception naming the
 * field if a view is missing or has the wrong type. A second unbind throws, because target is set
 * to null after the first call.
 */
package com.ixlaren.memobile.view.chatitemview.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class FileChatItemView_ViewBinding<T extends FileChatItemView> implements Unbinder
{
    /**
     * Non-null only between construction and the first unbind.
     */
    protected T target;

    public FileChatItemView_ViewBinding(T target, View source)
    {
        this.target = target;

        target.mIVIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIVIcon'", ImageView.class);
        target.mTVFileName = Utils.findRequiredViewAsType(source, R.id.tv_filename, "field 'mTVFileName'", TextView.class);
        target.mTVFileType = Utils.findRequiredViewAsType(source, R.id.tv_attachext, "field 'mTVFileType'", TextView.class);
        target.mTVFileSize = Utils.findRequiredViewAsType(source, R.id.tv_filesize, "field 'mTVFileSize'", TextView.class);
        target.mTVState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTVState'", TextView.class);
        target.mPBarProgress = Utils.findRequiredViewAsType(source, R.id.pbar_progress, "field 'mPBarProgress'", ProgressBar.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIVIcon = null;
        target.mTVFileName = null;
        target.mTVFileType = null;
        target.mTVFileSize = null;
        target.mTVState = null;
        target.mPBarProgress = null;

        this.target = null;
    }
}
