package com.taltetec.imagepickerlib.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list holder around one item view of type V that shows one bean of type B.
 */
public abstract class BaseViewHolder<V extends View, B> extends RecyclerView.ViewHolder {

    protected final V view;

    public BaseViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public abstract void bind(B bean);

    public void onAttach() {
    }

    public void onDetach() {
    }
}
