/*
 * Builds a drop-down menu from rows added with addItemData, each an optional icon and a text.
 * Setters only store settings, and show() reads them at that moment, so they must be set first.
 * Each show creates a new ListView and PopupWindow; rows are built in code by the inner adapter,
 * and clicks go to the listener stored at click time.
 */
package com.android.miracle.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：每项一个图标加文字，显示在锚点视图下方（靠右对齐）
 */
public class MyListPopupWindow {

    private final Context context;
    /**
     * Parallel lists: index i of icons and texts describes the same row, and an icon id of 0 means
     * no icon.
     */
    private final List<Integer> icons = new ArrayList<Integer>();
    private final List<String> texts = new ArrayList<String>();
    private PopupWindow popupWindow;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Extra shift to the left of the right-aligned position; used only when the width is positive.
     */
    private int horizontalOffset = 0;
    private boolean paddReduceContentWidth = false;
    private int listSelector = 0;
    /**
     * Defaults are 16sp text, centred row content, wrap-content width, icons at natural size,
     * 1-pixel dividers and a white background.
     */
    private float itemTextSize = 16;
    private int contentGravity = Gravity.CENTER;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int iconWidth = 0;
    private int iconHeight = 0;
    private int dividerHeight = 1;
    private int itemBackgroundColor = Color.WHITE;

    public MyListPopupWindow(Context context) {
        this.context = context;
    }

    public void addItemData(int iconResId, String text) {
        icons.add(iconResId);
        texts.add(text);
    }

    /** 相对锚点右边缘的水平偏移 */
    public void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
    }

    /** 内容宽度是否减去左右内边距 */
    public void setPaddReduceContentWidth(boolean reduce) {
        this.paddReduceContentWidth = reduce;
    }

    public void setListSelector(int selector) {
        this.listSelector = selector;
    }

    /** 文字大小（sp） */
    public void setItemTextSize(float size) {
        this.itemTextSize = size;
    }

    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setItemLeftIconSize(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;
    }

    public void setDividerHight(int height) {
        this.dividerHeight = height;
    }

    public void setItemBackgroundColor(int color) {
        this.itemBackgroundColor = color;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** 在锚点下方显示 */
    public void show(View anchor) {
        final ListView listView = new ListView(context);
        listView.setBackgroundColor(itemBackgroundColor);
        listView.setDividerHeight(dividerHeight);
        if (listSelector != 0) {
            listView.setSelector(listSelector);
        }
        listView.setAdapter(new ItemAdapter());
        // The wrapper reads the field at click time, so a listener set after show() still receives
        // clicks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        int contentWidth = width;
        // Only a positive pixel width is reduced; the wrap and match constants are negative and
        // pass unchanged.
        if (paddReduceContentWidth && width > 0) {
            contentWidth = width - listView.getPaddingLeft() - listView.getPaddingRight();
        }
        popupWindow = new PopupWindow(listView, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable combined with outside-touchable lets a touch outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(itemBackgroundColor));
        popupWindow.setOutsideTouchable(true);
        // Puts the popup's right edge on the anchor's right edge, then shifts it left by the
        // offset: anchor 300, width 200 and offset 20 give xoff 80. With a non-positive width the
        // popup starts at the anchor's left edge.
        int xoff = width > 0 ? anchor.getWidth() - width - horizontalOffset : 0;
        popupWindow.showAsDropDown(anchor, xoff, 0);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return texts.size();
        }

        @Override
        public Object getItem(int position) {
            return texts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call builds a fresh row.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL | contentGravity);
            // 12dp of padding on every side, or 36 pixels at density 3.
            int pad = (int) (12 * density);
            item.setPadding(pad, pad, pad, pad);
            // An icon id of 0 leaves out the icon view entirely, so the text starts at the
            // padding.
            if (icons.get(position) != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(icons.get(position));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        iconWidth > 0 ? iconWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                        iconHeight > 0 ? iconHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = (int) (10 * density);
                item.addView(icon, lp);
            }
            TextView text = new TextView(context);
            text.setText(texts.get(position));
            // Perceived brightness with weights of 299, 587 and 114 per thousand. White gives 255
            // and black text; dark blue (0,0,128) gives 14 and white text.
            int brightness = (Color.red(itemBackgroundColor) * 299 + Color.green(itemBackgroundColor) * 587
                    + Color.blue(itemBackgroundColor) * 114) / 1000;
            text.setTextColor(brightness > 128 ? Color.BLACK : Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
            item.addView(text);
            return item;
        }
    }
}
