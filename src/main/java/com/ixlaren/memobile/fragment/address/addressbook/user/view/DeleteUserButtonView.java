/*
 * Inflates the delete-user button layout into this RelativeLayout and binds its button through
 * ButterKnife, so code that holds this view reaches the button through the package-visible field.
 */
package com.ixlaren.memobile.fragment.address.addressbook.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.mmuilayer.button.ColorBackgroundButton;

/**
 * The delete-user button row.
 */
public class DeleteUserButtonView extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind in the two-argument constructor, and null before that call.
     */
    @BindView(R.id.btnDelete)
    ColorBackgroundButton mDeleteButton;

    public DeleteUserButtonView(Context context) {
        this(context, null);
    }

    public DeleteUserButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this (true) makes the layout's views children of this row, and bind can
        // only find btnDelete after that.
        LayoutInflater.from(context).inflate(R.layout.view_delete_user_button, this, true);
        ButterKnife.bind(this);
    }
}
