/*
 * A builder for a refresh list. with() captures the adapter and layout manager, setMode and
 * addItemDecoration record choices, and into() applies everything to the given view. Nothing
 * touches the view before into() runs.
 */
package com.ixlaren.memobile.view.memrefreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixlaren.memobile.view.refreshrecyclerview.SuperRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import space.sye.z.library.manager.RecyclerMode;

/**
 * Sets up a SuperRefreshRecyclerView in one chain: the adapter and layout manager, the refresh
 * mode and the item decorations, all applied by into().
 */
public class MEMRecyclerViewManager {

    private final RecyclerView.Adapter mAdapter;
    private final RecyclerView.LayoutManager mLayoutManager;
    private final List<RecyclerView.ItemDecoration> mDecorations = new ArrayList<>();
    /**
     * The mode is NONE unless setMode is called.
     */
    private RecyclerMode mMode = RecyclerMode.NONE;

    private MEMRecyclerViewManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
    }

    public static MEMRecyclerViewManager with(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        return new MEMRecyclerViewManager(adapter, layoutManager);
    }

    public MEMRecyclerViewManager setMode(RecyclerMode mode) {
        mMode = mode;
        return this;
    }

    public MEMRecyclerViewManager addItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Decorations are kept in call order and added in that order, which is also the order
        // RecyclerView draws them.
        mDecorations.add(decoration);
        return this;
    }

    /**
     * Sets the mode, then the layout manager, then the decorations, and attaches the adapter last.
     * Each call adds the recorded decorations to the view again.
     */
    public SuperRefreshRecyclerView into(SuperRefreshRecyclerView refreshRecyclerView, Context context) {
        RecyclerView recyclerView = refreshRecyclerView.getRecyclerView();
        refreshRecyclerView.setMode(mMode);
        recyclerView.setLayoutManager(mLayoutManager);
        for (RecyclerView.ItemDecoration decoration : mDecorations) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(mAdapter);
        return refreshRecyclerView;
    }
}
