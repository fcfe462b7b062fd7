/*
 * Wraps a ListView that owns a GroupAdapter for group files and registers an inflated empty-file
 * view as its empty view. Every public method delegates straight to the adapter, covering full
 * replacement, appending, removal, upload tasks, the user id and the target attachment id.
 */
package com.ixlaren.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixlaren.business.message.receive.groupchat.listgroupfile.GroupFileData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.adapter.GroupAdapter;

import java.util.List;

/**
 * 默认有个如果为null就显示无文件
 *
 */
public class GroupFileListView extends ListView {

    private GroupAdapter adapter;

    private View empty;

    public GroupFileListView(Context context) {
        this(context, null);
    }

    public GroupFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        adapter = new GroupAdapter(this.getContext());
        // Inflated with no parent; setEmptyView makes the list switch that view's visibility
        // against its own, depending on whether the adapter is empty.
        empty = LayoutInflater.from(getContext()).inflate(R.layout.group_file_empty_view, null);
        // Registered before setAdapter, so the adapter assignment already applies the empty check.
        setEmptyView(empty);
        setAdapter(adapter);
    }
    
    public void setUserId(String userId) {
        adapter.setUserId(userId);
    }

    public void setDatas(List<GroupFileData> datas) {
        adapter.setDatas(datas);
    }

    public void addData(GroupFileData data) {
        adapter.addData(data);
    }

    public void addDatas(List<GroupFileData> datas) {
        adapter.addDatas(datas);
    }
    
    

    public void setTargetId(String targetId) {
        // The adapter stores this as its target attachment id.
        adapter.setTargetAttachId(targetId);
    }

    public void addUploadDatas(List<GroupFileData> datas) {
        adapter.addUploadToTask(datas);
    }

    public void addUploadData(GroupFileData data, String path, String targetId) {
        // Queues only the item as an upload task in the adapter.
        adapter.addUploadToTask(data);
    }
    
    public void removedata(GroupFileData data){
    	adapter.removeData(data);
    }

}
