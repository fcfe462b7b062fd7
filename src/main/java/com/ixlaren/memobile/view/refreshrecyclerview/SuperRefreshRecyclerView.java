/*
 * Adds nothing to RefreshRecyclerView: each of the three constructors passes its arguments to the
 * matching parent constructor, so the list can be created in code or inflated from XML.
 */
package com.ixlaren.memobile.view.refreshrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import space.sye.z.library.RefreshRecyclerView;

/**
 * The app's pull-to-refresh list: a RefreshRecyclerView that MEMRecyclerViewManager fills.
 */
public class SuperRefreshRecyclerView extends RefreshRecyclerView {

    public SuperRefreshRecyclerView(Context context) {
        super(context);
    }

    public SuperRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
