/*
 * Backs a RecyclerView with its own copy of an image list, creates one kind of image holder, and
 * forwards bind, attach and detach events to that holder. Pick state lives on each item, so
 * getPickCount and getSelectedBeans scan the whole list on every call.
 */
package com.taltetec.imagepickerlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taltetec.imagepickerlib.b.ImageInfo;
import com.taltetec.imagepickerlib.c.BaseViewHolder;
import com.taltetec.imagepickerlib.c.ImageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器
 *
 */

public class PickerAdapter<B extends ImageInfo> extends RecyclerView.Adapter {

    private Context context;
    /**
     * The adapter's own copy of the items; later changes to the caller's list are not seen here.
     */
    private final List<B> beans = new ArrayList<>();

    public PickerAdapter(Context context, List<B> beanList) {
        this.context = context;
        // Null or empty input leaves the adapter empty.
        if (beanList != null && !beanList.isEmpty()) {
            beans.addAll(beanList);
        }
    }

    /**
     * viewType is ignored, so every row uses an ImageViewHolder; subclasses can override this and
     * the other holder hooks.
     */
    public BaseViewHolder<? extends View, B> createHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder<>(context);
    }

    public void bindHolder(BaseViewHolder<? extends View, B> holder, int position) {
        holder.bind(beans.get(position));
    }

    public void onHolderAttached(BaseViewHolder<? extends View, B> holder) {
        holder.onAttach();
    }

    public void onHolderDetached(BaseViewHolder<? extends View, B> holder) {
        holder.onDetach();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as createHolder returns BaseViewHolder instances, which its
        // signature requires.
        bindHolder((BaseViewHolder<? extends View, B>) holder, position);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwards to the holder so it learns when its view enters or leaves the window.
        onHolderAttached((BaseViewHolder<? extends View, B>) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onHolderDetached((BaseViewHolder<? extends View, B>) holder);
    }

    public B getBean(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount()-1.
        return beans.get(position);
    }

    public int getPickCount() {
        // Counts picked items; for example, 5 items with 2 picked gives 2.
        int pickCount = 0;
        for (B bean : beans) {
            if (bean.isPicked()) {
                pickCount++;
            }
        }
        return pickCount;
    }

    public List<B> getSelectedBeans() {
        // Returns a new list in adapter order; changing it does not change the adapter.
        List<B> selectedBeanList = new ArrayList<>();
        for (B bean : beans) {
            if (bean.isPicked()) {
                selectedBeanList.add(bean);
            }
        }
        return selectedBeanList;
    }

}
