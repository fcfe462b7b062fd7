/*
 * Binds the four annotated fields of a ClearStorageItemView to views found by id under a source
 * view, and nulls them again on unbind. The constructor does all the lookups at once. unbind works
 * once per binding object; a second call throws.
 */
package com.ixlaren.memobile.view.clearstorageitemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.image.AvatarView;

public class ClearStorageItemView_ViewBinding<T extends ClearStorageItemView> implements Unbinder {
    protected T target;

    public ClearStorageItemView_ViewBinding(T target, View source){
        this.target = target;
        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted field name goes into its error message.
        target.mAVTargetImage = Utils.findRequiredViewAsType(source, R.id.av_target_image, "field 'mAVTargetImage'",AvatarView.class);
        target.mTVStorageSize = Utils.findRequiredViewAsType(source,R.id.tv_storage_size,"field 'mTVStorageSize'",TextView.class);
        target.mTVMembersName = Utils.findRequiredViewAsType(source,R.id.tv_members_name,"field 'mTVMembersName'",TextView.class);
        target.mIVSelectState = Utils.findRequiredViewAsType(source,R.id.iv_select_state,"field 'mIVSelectState'",ImageView.class);
    }

    @Override
    public void unbind(){
        T target = this.target;
        // A null target means unbind already ran, so a repeated call fails loudly.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mAVTargetImage = null;
            target.mTVStorageSize = null;
            target.mTVMembersName = null;
            target.mIVSelectState = null;
            // Dropping the target reference lets the item view be collected, and marks this
            // binding as spent.
            this.target = null;
        }
    }
}
