/*
 * Lists received APK files grouped by Category, with one child row for each ShareItemInfo in the
 * group's offline list. Each row shows the file name, the size of the file on disk, an icon from
 * the item's PackageInfo, and a check mark. The selected flag lives on the ShareItemInfo, so a
 * recycled row redraws its mark from the data. Tapping a row flips that flag, but selection is
 * refused with a toast once LocalFileSelectManager's current count equals its maximum. After a
 * flip, a callback given through setCallBack is told about the change.
 */
package com.ixlaren.ui.my.widget.filemanger.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.ui.ToastUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.Category;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.ShareItemInfo;
import com.ixlaren.ui.my.widget.filemanger.utils.FileManagerUtils;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Offline中接收Apk的适配器
 */
public class OfflineApkExpendableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<Category> mParent;
	private FileMangeHomeActivity.finishCallBack callback;
	Context context;

	/**
	 * No callback is set here; until setCallBack is called, tapping a row only changes the item's
	 * flag and the check mark.
	 */
	public OfflineApkExpendableListAdapter(Context context,ArrayList<Category> parent) {
		this.mParent = parent;
		inflater = LayoutInflater.from(context);
		this.context=context;
	}


	@Override
	public int getGroupCount() {
		return mParent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike the photo table, each child row here is exactly one ShareItemInfo.
		return mParent.get(groupPosition).getOfflineShareItemInfochildren().size();
	}

	@Override
	public Category getGroup(int groupPosition) {
		return mParent.get(groupPosition);
	}

	@Override
	public ShareItemInfo getChild(int groupPosition, int childPosition) {
		return mParent.get(groupPosition).getOfflineShareItemInfochildren().get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup viewGroup) {

		GroupViewHolder groupholder = null;
		if (convertView == null) {
			groupholder = new GroupViewHolder();
			convertView = inflater.inflate( R.layout.tab_my_receive_list_item_parent, viewGroup, false);

			groupholder.indicator_image = (ImageView) convertView.findViewById(R.id.group_indicator);
			groupholder.groupfilefileNameTextView = (TextView) convertView.findViewById(R.id.group_name);

			convertView.setTag(groupholder);

		} else {
			groupholder = (GroupViewHolder) convertView.getTag();
		}

		// The group label comes from Category.toString().
		groupholder.groupfilefileNameTextView.setText(getGroup(groupPosition).toString());
		if (isExpanded) {
			groupholder.indicator_image.setImageResource(R.drawable.public_arrow_expend_open);
		} else {
			groupholder.indicator_image.setImageResource(R.drawable.public_arrow_expend_close);
		}
		return convertView;
	}


	@Override
	public View getChildView(int groupPosition,final int childpostion, boolean isLastChild,
			View convertView, ViewGroup viewGroup) {
		ChildViewHolder childviewHolder;
		if (convertView == null) {
			childviewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.tab_my_receive_list_item_child, viewGroup, false);

			childviewHolder.checkmark_image= (ImageView) convertView.findViewById(R.id.item_checkimage);
			childviewHolder.itemfileName = (TextView) convertView.findViewById(R.id.item_title);
			childviewHolder.filesizeTextView = (TextView) convertView.findViewById(R.id.item_size);
			childviewHolder.dateTextView = (TextView) convertView.findViewById(R.id.item_date);
			childviewHolder.fromTextView = (TextView) convertView.findViewById(R.id.item_from);
			childviewHolder.typeImageView = (ImageView) convertView.findViewById(R.id.item_image);
			childviewHolder.group_item_layout=(LinearLayout) convertView.findViewById(R.id.group_item_layout);

			convertView.setTag(childviewHolder);

		} else {
			childviewHolder = (ChildViewHolder) convertView.getTag();
		}

		final ShareItemInfo shareItemInfo = mParent.get(groupPosition).getOfflineShareItemInfochildren().get(childpostion);
		String fileNameString = shareItemInfo.getFileName();
		final String filepath = shareItemInfo.getFilepath();
		PackageInfo info = shareItemInfo.getPackageInfo();
		final PackageManager pManager = context.getPackageManager();
		final File file = new File(shareItemInfo.getFilepath());
		childviewHolder.itemfileName.setText(fileNameString);
		final String pakName=file.getName();
		// The size is read from the file on disk each time the row binds; File.length() gives 0
		// for a file that does not exist.
		String filesize = FileManagerUtils.getFilesize(file.length());
		childviewHolder.filesizeTextView.setText(filesize);

		// The generic APK drawable is the fallback. Any exception from the icon lookup, including
		// a null PackageInfo, leaves that fallback in place.
		Drawable applicationIcon=context.getResources().getDrawable(R.drawable.tab_my_file_apk);
		try {
			applicationIcon =pManager.getApplicationIcon(info.applicationInfo);
		} catch (Exception e) {
		}
		childviewHolder.typeImageView.setImageDrawable(applicationIcon);
		// The mark is redrawn from the stored flag on every bind, so a recycled view does not keep
		// the last row's state.
		final boolean ischecked = shareItemInfo.isIsseleceted();
		if (ischecked){childviewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_checked);
		}else {childviewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_unchecked);}

		// The holder is copied to a final local so the click listener can update this row's check
		// mark.
		final ChildViewHolder viewHolder=childviewHolder;
		childviewHolder.group_item_layout.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Only selecting is limited; unselecting always goes through. If the maximum is 9
				// and 9 files are already selected, the toast shows 9 and the method returns with
				// no change and no callback.
				if (!shareItemInfo.isIsseleceted()) {
					//已选中的文件数量
					int maxNum = LocalFileSelectManager.getInstance().getCurrentSelectfileNum();
					//文件选择最大值
					int totalSize = LocalFileSelectManager.getInstance().getMaxCanSelect();
					if (maxNum == totalSize) {
						String notice = String.format(
						context.getString(
								R.string.select_send_file_max_notice_format), totalSize);

						ToastUtils
								.show(context, notice);
						return;
					}
					shareItemInfo.setIsseleceted(true);
					viewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_checked);
				} else {
					shareItemInfo.setIsseleceted(false);
					viewHolder.checkmark_image.setBackgroundResource(R.drawable.tab_my_file_unchecked);
				}
				// The callback runs after a successful select or unselect, with the file name and
				// path, marked as coming from the SD card.
				if(callback!=null){
					OfflineDbTrasmission offlineDbTrasmission = new OfflineDbTrasmission(pakName, shareItemInfo.getFilepath());
					offlineDbTrasmission.setIsfromSdCard(true);
					callback.changeSize(offlineDbTrasmission);

				}

			}
		});

		childviewHolder.typeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String filenameType=pakName.substring(pakName.lastIndexOf("."),pakName.length());
				File apkfile = new File(filepath);
			}
		});
		return convertView;
	}

	public final class GroupViewHolder {
		public TextView groupfilefileNameTextView;
		public ImageView indicator_image;
	}

	public final class ChildViewHolder {
		public ImageView checkmark_image;
		public TextView itemfileName;
		public TextView filesizeTextView;
		public TextView dateTextView;
		public TextView fromTextView;
		public ImageView typeImageView;
		public LinearLayout group_item_layout;
	}


	/**
	 * Every child row can be selected, whatever its position.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Stores the callback that row clicks use; passing null turns that reporting off again.
	 */
	public void setCallBack(FileMangeHomeActivity.finishCallBack callback) {
		this.callback = callback;

	}

}
