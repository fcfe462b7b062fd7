/*
 * Adds nothing to AddressRecycleView: both constructors pass straight through, so the inflated
 * list, the state text and the section helper all come from the parent.
 */
package com.ixlaren.memobile.fragment.address.addressbook.user.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlaren.memobile.fragment.address.common.view.AddressRecycleView;

/**
 * The section list of the edit-user screen.
 */
public class EditUserRecycleView extends AddressRecycleView {

    public EditUserRecycleView(Context context) {
        super(context);
    }

    public EditUserRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
