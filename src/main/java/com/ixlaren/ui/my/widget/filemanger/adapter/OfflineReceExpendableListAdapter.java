/*
 * Turns a list of Category groups into an expandable list. Each group row shows the category name
 * and an open or closed arrow. Each child row shows one OfflineDbTrasmission from that category:
 * its name, size, sender, an icon picked by file extension, and a check mark tied to the item's
 * selected flag. Tapping a child row toggles that flag, unless selecting would pass the
 * LocalFileSelectManager limit, and then tells the optional callback. Expanding a group collapses
 * the group recorded as expanded before it.
 */
package com.ixlaren.ui.my.widget.filemanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.Category;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.utils.FileManagerUtils;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

public class OfflineReceExpendableListAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is stored as is, not copied, so the adapter always reads it live. Any
     * change to it or to a category's children needs notifyDataSetChanged to reach the screen.
     */
    private ArrayList<Category> mParent;
    private LayoutInflater inflater;

    /**
     * The list view this adapter drives, used only by onGroupExpanded to collapse the previously
     * open group.
     */
    private ExpandableListView accordion;
    /**
     * Starts at 0 by Java default, so expanding any other group first collapses group 0 even if it
     * was never opened.
     */
    public int lastExpandedGroupPosition;
    Context context;
    /**
     * Stays null until setCallBack is called, so the click handler checks it before use.
     */
    private FileMangeHomeActivity.finishCallBack callback;
    public OfflineReceExpendableListAdapter(Context context, ArrayList<Category> parent, ExpandableListView accordion){
        mParent = parent;
        inflater = LayoutInflater.from(context);
        this.accordion=accordion;
        this.context=context;
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mParent.get(groupPosition).getOfflineDbTrasmissionchildren().size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return mParent.get(groupPosition);
    }

    @Override
    public OfflineDbTrasmission getChild(int groupPosition, int childPosition) {
        return mParent.get(groupPosition).getOfflineDbTrasmissionchildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child's id changes whenever its category's list is
        // reordered.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupholder;
        // View holder pattern: the views are looked up once when a row is inflated and kept in the
        // tag, so recycled rows skip findViewById.
        if(convertView == null){
            groupholder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.tab_my_receive_list_item_parent, viewGroup, false);
            groupholder.indicator_image = (ImageView) convertView.findViewById(R.id.group_indicator);
            groupholder.groupnameTextView = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(groupholder);
        }else{
            groupholder = (GroupViewHolder) convertView.getTag();
        }
        // The label comes from Category.toString, which returns the category name.
        groupholder.groupnameTextView.setText(getGroup(groupPosition).toString());
        // The arrow icon follows the group's expanded state on every bind.
        if (isExpanded) {
            groupholder.indicator_image.setImageResource(R.drawable.public_arrow_expend_open);
        }else{
            groupholder.indicator_image.setImageResource(R.drawable.public_arrow_expend_close);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childpostion, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder childviewHolder;
        if(convertView == null){
            childviewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.tab_my_receive_list_item_child, viewGroup, false);
            childviewHolder.checkmark_image=(ImageView)convertView.findViewById(R.id.item_checkimage);
            childviewHolder.itemname=(TextView)convertView.findViewById(R.id.item_title);
            childviewHolder.filesizeTextView=(TextView)convertView.findViewById(R.id.item_size);
            childviewHolder.dateTextView=(TextView)convertView.findViewById(R.id.item_date);
            childviewHolder.fromTextView=(TextView)convertView.findViewById(R.id.item_from);
            childviewHolder.typeImageView=(ImageView)convertView.findViewById(R.id.item_image);
            childviewHolder.group_item_layout=(LinearLayout)convertView.findViewById(R.id.group_item_layout);
            convertView.setTag(childviewHolder);
        }else{
            childviewHolder = (ChildViewHolder) convertView.getTag();
        }
        // A final copy of the holder so the click listener below can capture it.
        final ChildViewHolder   viewHolder=childviewHolder;

        // The same item getChild returns. The listener below captures it so the click always acts
        // on the item this row was last bound to.
        final OfflineDbTrasmission trasmission=mParent.get(groupPosition).getOfflineDbTrasmissionchildren().get(childpostion);
        String filenameString=trasmission.getFileName();
        trasmission.getFilepath();
        // The File is used only as a fallback size source when the stored size string is empty.
        File file=new File(trasmission.getFilepath());
        viewHolder.itemname.setText(filenameString);
        String filesize;
        // The stored size string wins. Otherwise the size is measured on disk, and File.length
        // returns 0 for a missing file, so a missing file shows as size zero.
        if(!StringUtils.isEmpty(trasmission.getFileSize())){
            filesize=FileManagerUtils.getFilesize(trasmission.getFileSize());
        }else {
            filesize=FileManagerUtils.getFilesize(file.length());
        }
        viewHolder.filesizeTextView.setText(filesize);

        // With no sender the "from" line is set to GONE so the row closes up. With a sender it
        // shows a fixed "来自" prefix before the sender.
        if (!StringUtils.isEmpty(trasmission.getSendFrom())) {
            viewHolder.fromTextView.setVisibility(View.VISIBLE);
            viewHolder.fromTextView.setText("来自"+trasmission.getSendFrom());
        }else {
            viewHolder.fromTextView.setVisibility(View.GONE);
        }
        int iconId = R.drawable.tab_my_unknow_fileicon; // 默认使用未知文件图标
        // The extension from FileUtil is looked up as a drawable name in this app's package.
        // getIdentifier returns 0 when no drawable by that name exists, which keeps the
        // unknown-file icon.
        String fileType = FileUtil.GetFileExtName(
                filenameString, false, true);
        int resID = context.getResources().getIdentifier(
                fileType, "drawable",
                context.getPackageName());
        if (resID != 0)
            iconId = resID;
        String url = ImageDownloader.Scheme.DRAWABLE
                .wrap(iconId + "");
        ImageReqBean imageReqBean=new ImageReqBean(viewHolder.typeImageView,url);
        ImageLoadUtils.displayLocalImage(imageReqBean);
        viewHolder.typeImageView.setImageResource(iconId);

        // Both states are set on every bind, because a recycled row may still show another item's
        // check mark.
        boolean ischecked=trasmission.isIsseleceted();
        if (ischecked) {
            viewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_checked);
        }else {
            viewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_unchecked);
        }
        // A new listener is attached on each bind so it refers to the item currently shown in this
        // row. It sits on the whole row layout, not just the check image.
        viewHolder.group_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selecting is limited; deselecting always goes through. For example, with a
                // maximum of 9 and 9 already selected, the notice is formatted with 9 and shown,
                // and the method returns without changing the flag or calling the callback.
                if (!trasmission.isIsseleceted()) {
                    if (LocalFileSelectManager.getInstance().getCurrentSelectfileNum()
                            == LocalFileSelectManager.getInstance().getMaxCanSelect()) {
                        String notice = String.format(context.getString(R.string.select_send_file_max_notice_format),
                                LocalFileSelectManager.getInstance().getMaxCanSelect());
                        ToastUtils.show(context, notice);
                        return;
                    }
                        // The flag lives on the data object, not the view, so it survives
                        // scrolling and row reuse.
                        trasmission.setIsseleceted(true);
                        viewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_checked);
                    }else {
                        trasmission.setIsseleceted(false);
                        viewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_unchecked);
                    }
                // Runs after both a select and a deselect, but not after a refused select. This
                // adapter never changes LocalFileSelectManager's count itself; the callback only
                // receives the toggled item.
                if (callback!=null) {
                    callback.changeSize(trasmission);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapsing the last expanded group keeps the list in accordion style. Re-expanding the
        // same group skips the collapse.
        if(groupPosition != lastExpandedGroupPosition){
            accordion.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        // Recorded after the super call, so the next expansion knows which group to close.
        lastExpandedGroupPosition = groupPosition;
    }
    /**
     * Registers the listener notified after each accepted selection toggle; passing null turns
     * notification off.
     */
    public void  setCallBack(FileMangeHomeActivity.finishCallBack photoCallBack) {
        callback = photoCallBack;
    }
    /**
     * Cached views of a group row, kept in the row's tag.
     */
    public final class GroupViewHolder{
        public ImageView indicator_image;
        public TextView groupnameTextView;
    }


    /**
     * Cached views of a child row. dateTextView is looked up but not set by getChildView.
     */
    public final class ChildViewHolder{
        public LinearLayout group_item_layout;
        public TextView itemname;
        public TextView filesizeTextView;
        public TextView dateTextView;
        public TextView fromTextView;

        public ImageView checkmark_image;
        public ImageView typeImageView;
    }
}
