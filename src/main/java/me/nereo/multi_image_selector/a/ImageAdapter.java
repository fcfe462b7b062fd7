/*
 * Backs the pick grid. It holds the current items and, separately, the picks in the order they
 * were made, so the picks survive switching folders. toggle adds or removes one pick within the
 * caller's limit, getSelected hands out a copy, and getView marks each cell with its place in the
 * pick order.
 */
package me.nereo.multi_image_selector.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.b.ImageBean;
import me.nereo.multi_image_selector.b.MediaItem;
import me.nereo.multi_image_selector.b.VideoItem;
import me.nereo.multi_image_selector.c.SelectedImageList;

/**
 * The grid of pictures (or videos) to pick from; a picked cell shows its place in the pick.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final int itemSize;
    private final List<MediaItem> items = new ArrayList<>();
    /**
     * Picks in pick order. This order gives the numbers shown on the badges.
     */
    private final SelectedImageList selected = new SelectedImageList();

    public ImageAdapter(Context context, int itemSize) {
        this.context = context;
        this.itemSize = itemSize;
    }

    /** Shows these items; null shows none. Picks stay as they were. */
    public void setData(List<? extends MediaItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Marks the given beans picked, in their order. */
    public void setDefaultSelected(ArrayList<ImageBean> beans) {
        for (ImageBean bean : beans) {
            // Beans already picked are skipped, so calling this twice doesn't duplicate picks.
            if (!selected.contains(bean)) {
                selected.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the path and a kind ("video" for VideoItem, "image" otherwise) carry over to the bean;
     * the second argument is null.
     */
    public static ImageBean toBean(MediaItem item) {
        return new ImageBean(item.path, null, item instanceof VideoItem ? "video" : "image");
    }

    public boolean isSelected(MediaItem item) {
        return selected.contains(toBean(item));
    }

    /** Picks the item or drops its pick; false when maxCount items are picked already. */
    public boolean toggle(int position, int maxCount) {
        // Removing a pick always works, even at the limit. Adding works only below it: with
        // maxCount 9 and 9 picks, toggle returns false and changes nothing.
        ImageBean bean = toBean(items.get(position));
        if (selected.contains(bean)) {
            selected.remove(bean);
        } else if (selected.size() < maxCount) {
            selected.add(bean);
        } else {
            return false;
        }
        notifyDataSetChanged();
        return true;
    }

    /** The picks, in the order they were made. */
    public ArrayList<ImageBean> getSelected() {
        // A copy, so the activity can append the camera photo without changing the adapter's
        // picks.
        return new ArrayList<>(selected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built only when no view is recycled. It holds the picture as child 0 and a
        // number badge as child 1, a quarter of the cell's side, in the top-end corner.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            cell.addView(image, new FrameLayout.LayoutParams(itemSize, itemSize));
            TextView check = new TextView(context);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(0xFF1E88E5);
            int size = itemSize / 4;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            cell.addView(check, lp);
        }
        MediaItem item = items.get(position);
        // Recycled cells are read back by child index, so this must match the order in which the
        // children were added above.
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView check = (TextView) cell.getChildAt(1);
        // Glide loads the picture scaled and cropped to the cell size.
        Glide.with(context).load(item.path).override(itemSize, itemSize).centerCrop().into(image);
        // The cell's pick is found by path, then located in the pick order. The third pick has
        // index 2 and shows "3", is tinted and has its badge visible. An item that isn't picked
        // has index -1, so its badge is hidden and the tint is cleared.
        int index = selected.indexOf(findSelected(item));
        check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        image.setColorFilter(index >= 0 ? 0x661E88E5 : Color.TRANSPARENT);
        return cell;
    }

    /**
     * Returns the first pick whose path equals the item's path, or null if there is none.
     */
    private ImageBean findSelected(MediaItem item) {
        for (ImageBean bean : selected) {
            if (bean.getPath() != null && bean.getPath().equals(item.path)) {
                return bean;
            }
        }
        return null;
    }
}
