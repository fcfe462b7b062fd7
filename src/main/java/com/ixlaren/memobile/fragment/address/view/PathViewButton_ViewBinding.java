/*
 * Resolves the name label and arrow image of a PathViewButton by id from a source view into its
 * package-visible fields, checking each view's class. unbind nulls both fields and the target, and
 * a second call throws IllegalStateException.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class PathViewButton_ViewBinding<T extends PathViewButton> implements Unbinder {
    protected T target;

    public PathViewButton_ViewBinding(T target, View source) {
        this.target = target;

        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mNameTextView'", TextView.class);
        target.mArrowImageView = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'mArrowImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mNameTextView = null;
        target.mArrowImageView = null;

        this.target = null;
    }
}
