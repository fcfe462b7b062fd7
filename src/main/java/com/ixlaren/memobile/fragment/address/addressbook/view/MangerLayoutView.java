package com.ixlaren.memobile.fragment.address.addressbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The manage area of the address book screen, laid out in fragment_addressbook.
 */
public class MangerLayoutView extends LinearLayout {

    public MangerLayoutView(Context context) {
        super(context);
    }

    public MangerLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
