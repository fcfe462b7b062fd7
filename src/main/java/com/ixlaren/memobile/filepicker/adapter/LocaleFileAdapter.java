/*
 * Adapter that renders a list of file entries in recycled rows. It reads each row's selection
 * state straight from FilePickerActivity's shared path list instead of storing it per item. It
 * keeps the caller's list itself rather than a copy, so edits to that list show after
 * notifyDataSetChanged.
 */
package com.ixlaren.memobile.filepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.filepicker.activity.FilePickerActivity;
import com.ixlaren.memobile.filepicker.entity.BXFile;
import com.ixlaren.memobile.utils.file.FileUtils;

import java.util.List;

/**
 * Rows of the file list: icon, name, size, and a check box that is ticked for selected files.
 * Directories show no check box.
 */
public class LocaleFileAdapter<T extends BXFile> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mData;

    public LocaleFileAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every view's state is set in both branches below. Otherwise a
        // recycled row could keep a folder's hidden size or a file's tick.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_localefile, parent, false);
        }
        T file = getItem(position);
        ImageView icon = convertView.findViewById(R.id.fileIcon);
        TextView name = convertView.findViewById(R.id.fileName);
        TextView size = convertView.findViewById(R.id.fileSize);
        CheckBox checkBox = convertView.findViewById(R.id.fileCheckBox);
        name.setText(file.getFileName());
        if (file.isDir()) {
            icon.setImageResource(R.drawable.localefile_folder);
            size.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else {
            icon.setImageResource(R.drawable.localefile_file);
            size.setVisibility(View.VISIBLE);
            size.setText(FileUtils.convertFileSize(file.getFileSize()));
            checkBox.setVisibility(View.VISIBLE);
            // The tick reflects the shared list at draw time and compares full paths. This adapter
            // does not change the selection.
            checkBox.setChecked(FilePickerActivity.mSelectFilePaths.contains(file.getFilePath()));
        }
        return convertView;
    }
}
