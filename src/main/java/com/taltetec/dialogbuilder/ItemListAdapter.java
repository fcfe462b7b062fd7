/*
 * RecyclerView adapter that shows ItemBean rows in a list dialog and passes clicks on clickable
 * rows to the listener. In single-select mode it keeps at most one row selected. The constructor
 * cleans up the incoming selection flags, and selectItem later moves the mark and redraws all
 * rows. Each item supplies its own view type, and ItemBean.forViewType turns that type back into a
 * holder factory.
 */
package com.taltetec.dialogbuilder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taltetec.dialogbuilder.bean.ItemBean;
import com.taltetec.dialogbuilder.holder.ItemViewHolder;

import java.util.List;

class ItemListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    private Context context;
    private List<ItemBean<T>> items;
    private ListDialogBuilder.ItemClickListener<T> listener;
    /**
     * Index of the selected row, or -1 when no row is selected.
     */
    private int selectedPosition = -1;
    private boolean singleSelect;


    ItemListAdapter(Context context, List<ItemBean<T>> items, ListDialogBuilder.ItemClickListener<T> listener,
        boolean singleSelect) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.singleSelect = singleSelect;

        for (int i = 0; i < items.size(); i++) {
            ItemBean<T> item = items.get(i);
            //保证只有一个被选中
            if (!singleSelect || selectedPosition != -1 || !item.isSelected()) {
                item.setSelected(false);
            } else {
                selectedPosition = i;
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType arrives from getItemViewType, so each row's holder matches its item kind.
        return ItemBean.forViewType(viewType).createViewHolder(context);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemBean<T> item = items.get(position);
        holder.bind(item);
        // The listener sees the click before the selection moves. The position used is the one
        // captured when the row was bound.
        holder.setOnClickListener(item.isClickable() ? v -> {
            if (listener != null) {
                listener.onClick(v, item.getData());
            }
            selectItem(position);
        } : null);
    }

    private void selectItem(int position) {
        // Clicking the row that is already selected does nothing, so a click never clears the
        // selection.
        if (!singleSelect || position == selectedPosition) {
            return;
        }

        if (selectedPosition >= 0) {
            ItemBean<T> item = items.get(selectedPosition);
            item.setSelected(false);
        }

        ItemBean<T> item = items.get(position);
        item.setSelected(true);
        selectedPosition = position;

        // A full refresh rebinds both the row that was cleared and the row that was newly
        // selected.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }
}
