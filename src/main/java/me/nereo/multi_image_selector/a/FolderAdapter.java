/*
 * Backs the folder list, with a fixed "all" row at the top followed by one row per folder showing
 * its name and item count. setData replaces the folders, and the activity maps a tapped row back
 * to a folder through getItem.
 */
package me.nereo.multi_image_selector.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.b.Folder;

/**
 * The list of folders holding pictures: the first row is all of them, then each folder with its
 * count.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private final String allText;
    private final List<Folder<?>> folders = new ArrayList<>();

    public FolderAdapter(Context context, String allText) {
        this.context = context;
        this.allText = allText;
    }

    /**
     * Copies the given folders into its own list. null leaves only the "all" row.
     */
    public void setData(List<? extends Folder<?>> data) {
        folders.clear();
        if (data != null) {
            folders.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more row than there are folders, for the "all" row.
        return folders.size() + 1;
    }

    /** null for the first row (all pictures). */
    @Override
    public Folder<?> getItem(int position) {
        // Rows after the first are shifted by one, so row 3 shows folders[2].
        return position == 0 ? null : folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp of padding converted to pixels: at density 3 this is 36 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        Folder<?> folder = getItem(position);
        tv.setText(folder == null ? allText : folder.name + " (" + folder.getCount() + ")");
        return tv;
    }
}
