/*
 * Builds a list-dialog row in code, with no layout file: a single TextView that fills the row's
 * width and is 48dp tall. Its text, selected state and enabled state are copied from an ItemBean
 * on each bind.
 */
package com.taltetec.dialogbuilder.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.dialogbuilder.bean.ItemBean;
import com.taltetec.dialogbuilder.util.DimensionUtils;

/**
 * A row of a list dialog: its text centred, shown selected when the item is.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;

    public ItemViewHolder(Context context) {
        super(new TextView(context));
        textView = (TextView) itemView;
        // The height goes through DimensionUtils.dpToPx, which rounds and gives at least 1 px.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(context, 48)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void bind(ItemBean<?> item) {
        textView.setText(item.getText());
        textView.setSelected(item.isSelected());
        // A row whose item is not clickable is shown as disabled.
        textView.setEnabled(item.isClickable());
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        // Clickability follows the listener, so passing null leaves the row inert.
        itemView.setClickable(listener != null);
    }
}
