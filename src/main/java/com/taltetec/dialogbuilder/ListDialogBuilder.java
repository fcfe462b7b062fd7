/*
 * Builds a dialog that shows a list of ItemBean rows with dividers, above a cancel text view. The
 * base create calls createContentView before the dialog is shown: it inflates the layout, connects
 * an ItemListAdapter to the items, the click listener and the single-select flag, and styles the
 * cancel text. configureDialog runs after show: it hooks the cancel click and the dismiss
 * listener, and hands the dialog to an ItemClickHandler. The class extends the raw
 * BaseDialogBuilder, so its setters cast self() back to ListDialogBuilder<T>.
 */
package com.taltetec.dialogbuilder;

import com.ixlaren.memobile.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltetec.dialogbuilder.bean.ItemBean;
import com.taltetec.dialogbuilder.list.decoration.DividerDecoration;
import com.taltetec.dialogbuilder.util.DimensionUtils;

import java.util.List;

public class ListDialogBuilder<T> extends BaseDialogBuilder {

    private List<ItemBean<T>> items;
    private ItemClickListener<T> itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean singleSelect;

    private ButtonStyle<?> style;

    /**
     * Set in createContentView and read in configureDialog, so it is non-null only after create
     * has built the content.
     */
    private View cancelView;
    private View.OnClickListener cancelClickListener;

    ListDialogBuilder(Context context) {
        super(context);
    }

    public ListDialogBuilder<T> setItems(List<ItemBean<T>> items) {
        this.items = items;
        return (ListDialogBuilder<T>) self();
    }

    public ListDialogBuilder<T> setItemClickListener(
        ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return (ListDialogBuilder<T>) self();
    }

    public ListDialogBuilder<T> setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return (ListDialogBuilder<T>) self();
    }

    /**
     * Overrides the base setter so the listener is stored in this class's field instead of the
     * base field. configureDialog attaches it.
     */
    @Override
    public BaseDialogBuilder setOnDismissListener(
        DialogInterface.OnDismissListener dismissListener) {
        return setDismissListener(dismissListener);
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(context, R.layout.view_content_list_dialog, null);
        RecyclerView ryList = contentView.findViewById(R.id.rv_list);
        //设置分割线
        int dividerThick = DimensionUtils.dpToPx(context, 0.3f);
        DividerDecoration decoration = new DividerDecoration(context, DividerDecoration.Orientation.HORIZONTAL,
            R.color.decoration_default_color, dividerThick);
        ryList.addItemDecoration(decoration);

        ItemListAdapter<T> listAdapter = new ItemListAdapter<>(context, items, itemClickListener,
            singleSelect);
        ryList.setAdapter(listAdapter);
        ryList.setLayoutManager(new LinearLayoutManager(context));

        //设置按钮的样式
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        // The cancel text keeps the layout's look when style is null, when textColor is 0, or when
        // textSize is not positive. textColor is used as a colour value, not a resource id.
        if (style != null) {
            int textColorCancel = style.textColor;
            if (textColorCancel != 0) {
                tvCancel.setTextColor(textColorCancel);
            }
            if (style.textSize > 0) {
                tvCancel.setTextSize(style.textSize);
            }
        }
        cancelView = tvCancel;
        return contentView;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        // The custom cancel listener runs before the dialog is dismissed.
        cancelView.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
            dialog.dismiss();
        });

        // Passes null when no listener was set, which replaces any dismiss listener the dialog
        // already had.
        dialog.setOnDismissListener(dismissListener);
        // Only an ItemClickHandler receives the dialog; a plain listener gets just the view and
        // the item.
        if (itemClickListener instanceof ItemClickHandler) {
            ((ItemClickHandler<T>) itemClickListener).setDialog(dialog);
        }
    }

    public interface ItemClickListener<T> {

        void onClick(View view, T item);

    }

    /**
     * Click listener that also receives the dialog. Its dialog field stays null until
     * configureDialog runs, which is after create has shown the dialog.
     */
    public static abstract class ItemClickHandler<T> implements ItemClickListener<T> {

        private Dialog dialog;

        @Override
        public void onClick(View view, T item) {
            onClick(dialog, view, item);
        }

        /**
         * Private, yet the outer builder can call it because it is a nested class.
         */
        private void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        protected abstract void onClick(Dialog dialog, View view, T item);
    }

    /**
     * Text colour and size for the cancel text; a 0 in either field keeps the layout's value.
     */
    public static class ButtonStyle<T> {

        private int textColor;
        private int textSize;
    }
}
