/*
 * Feeds an ExpandableListView in which each group is a Category and each child row shows up to
 * four images from that category's image list. getChildrenCount turns the image count into a row
 * count, and getChildView maps a row index to four consecutive image indexes. It fills only the
 * slots that have an image, loading each one from its local path through ImageLoadUtils. Each
 * filled slot gets a PotoviewTableItemClickListener that receives this adapter, the cell and the
 * image. notifyDataSetChanged(ArrayList) swaps in a new category list before the list redraws.
 */
package com.ixlaren.ui.my.widget.filemanger.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.expandable.gridview.PotoviewTableItemClickListener;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.Category;
import com.ixlaren.ui.my.widget.imageselect.helper.PhotoGridItem;

import java.util.ArrayList;

/**
 * 文件管理视图界面，以平铺ListView的形式来呈现
 * 目前平铺的时候，每行的图片数是一样的
 *
 */
public class ExpendPhotoTableAdapter extends BaseExpandableListAdapter {

	public ArrayList<String> allFilePathList = new ArrayList<String>();
	/**
	 * Public so callers can switch it; isChildSelectable(int, int) returns this one value for
	 * every child in every group.
	 */
	public boolean isChildSelectable = true;//组件中条目是否选中的标志
	public boolean isChildCanPreView = true;

	public Context parentContext;
	ArrayList<Category> categories;
	public LayoutInflater layoutInflater;
	public FileMangeHomeActivity.finishCallBack photoCallBack;

	/**
	 * Only the reference to the caller's list is stored, so later edits to that list show up once
	 * the adapter is refreshed.
	 */
	public ExpendPhotoTableAdapter(Context context, ArrayList<Category> categories, FileMangeHomeActivity.finishCallBack photoCallBack)
	{
		this.parentContext = context;
		this.categories	   = categories;
		this.layoutInflater = LayoutInflater.from(context);
		this.photoCallBack  = photoCallBack;
	}

	@Override
	public ImageItem getChild(int groupPosition, int childPosition) {
		return categories.get(groupPosition).getImagedataList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is just its row index within the group, not an image index.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		//Children的个数注意啊~~
		int filechildrensize = categories.get(groupPosition).getImagedataList().size();
		int count = 0;

		// Rows are the image count divided by four, rounded up: 4 images give 1 row, 9 give 9/4=2
		// plus 1 for the remainder, so 3 rows. An empty category gives 0 rows and expands to
		// nothing.
		if(filechildrensize >0 && filechildrensize <=4){
			count = 1;
		}else if(filechildrensize > 4){
			count = filechildrensize/4;
			if(filechildrensize%4>0)
				count += 1;
		}
		return count;
	}

	/**
	 * Binds one row of four PhotoGridItem cells, reusing the inflated layout and its
	 * ChildViewHolder when the list passes back a recycled view.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {

		ChildViewHolder childviewHolder;
		//合并convertView
		if (convertView == null) {
			childviewHolder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.tab_my_item_expend_table_photo, null);

			childviewHolder.item1 = (PhotoGridItem)convertView.findViewById(R.id.photoGallery_item_1);
			childviewHolder.item2 = (PhotoGridItem)convertView.findViewById(R.id.photoGallery_item_2);
			childviewHolder.item3 = (PhotoGridItem)convertView.findViewById(R.id.photoGallery_item_3);
			childviewHolder.item4 = (PhotoGridItem)convertView.findViewById(R.id.photoGallery_item_4);

			// The holder is stored as the tag so a recycled view can skip the four findViewById
			// lookups.
			convertView.setTag(childviewHolder);

		} else {
			childviewHolder = (ChildViewHolder) convertView.getTag();
		}

		// A recycled row may still show cells from a fuller row, so slots 2 to 4 are hidden first
		// and each one is shown again only if it has an image. Slot 1 is never hidden because
		// every row that getChildrenCount counts holds at least one image.
		childviewHolder.item2.setVisibility(View.INVISIBLE);
		childviewHolder.item3.setVisibility(View.INVISIBLE);
		childviewHolder.item4.setVisibility(View.INVISIBLE);

		// The selector drawables are set on every bind, so a recycled cell gets the same pair as a
		// newly inflated one.
		childviewHolder.item1.setSelectorImageId(R.drawable.tab_my_imageselect_checked, com.app.zxing.R.drawable.transparent);
		childviewHolder.item2.setSelectorImageId(R.drawable.tab_my_imageselect_checked, com.app.zxing.R.drawable.transparent);
		childviewHolder.item3.setSelectorImageId(R.drawable.tab_my_imageselect_checked, com.app.zxing.R.drawable.transparent);
		childviewHolder.item4.setSelectorImageId(R.drawable.tab_my_imageselect_checked, com.app.zxing.R.drawable.transparent);
		
		//从表格里面拿一个category回来
		Category category =categories.get(groupPosition);
		ArrayList<ImageItem> dataList = category.getImagedataList();
		int dataListSize = dataList.size();
		
		int showchildPosition1;

		// The first image index of a row is childPosition*4; the zero case gives the same 0. Row
		// 2, for example, covers indexes 8, 9, 10 and 11.
		if(childPosition == 0){
			showchildPosition1  = 0;
		}else{
			showchildPosition1  = childPosition*4;
		}
		int showchildPosition2  =showchildPosition1 +1;
		int showchildPosition3  =showchildPosition1 +2;
		int showchildPosition4  =showchildPosition1 +3;


		//Item 0
		if(showchildPosition1 < dataListSize){
			final ImageItem imageItem=dataList.get(showchildPosition1);
			childviewHolder.item1.getmImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The empty_photo drawable is used while the image loads and if loading fails, and the
			// request targets this cell's ImageView.
			ImageReqBean imageReqBean=new ImageReqBean();
			imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
			imageReqBean.setFailedImgResId(R.drawable.empty_photo);
			imageReqBean.setBitmapConfig(Bitmap.Config.ALPHA_8);
			imageReqBean.setImageview(childviewHolder.item1.getmImageView());
			imageReqBean.setPath(imageItem.getImagePath());
			ImageLoadUtils.displayLocalImg(imageReqBean);
			// A new listener is set on every bind, replacing the one left on a recycled cell, so a
			// click refers to the image shown now.
			childviewHolder.item1.setOnClickListener(new PotoviewTableItemClickListener(this,childviewHolder.item1,imageItem));
		}


		// Slots 2 to 4 follow the same steps as slot 1, but first undo the INVISIBLE set above.
		if(showchildPosition2 < dataListSize){
			childviewHolder.item2.setVisibility(View.VISIBLE);
			final ImageItem imageItem=dataList.get(showchildPosition2);
			childviewHolder.item2.getmImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageReqBean imageReqBean=new ImageReqBean();
			imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
			imageReqBean.setFailedImgResId(R.drawable.empty_photo);
			imageReqBean.setBitmapConfig(Bitmap.Config.ALPHA_8);
			imageReqBean.setImageview(childviewHolder.item2.getmImageView());
			imageReqBean.setPath(imageItem.getImagePath());
			ImageLoadUtils.displayLocalImg(imageReqBean);
			childviewHolder.item2.setOnClickListener(new PotoviewTableItemClickListener(this,childviewHolder.item2,imageItem));
		}

		if(showchildPosition3 < dataListSize){
			childviewHolder.item3.setVisibility(View.VISIBLE);
			final ImageItem imageItem=dataList.get(showchildPosition3);
			childviewHolder.item3.getmImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageReqBean imageReqBean=new ImageReqBean();
			imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
			imageReqBean.setFailedImgResId(R.drawable.empty_photo);
			imageReqBean.setBitmapConfig(Bitmap.Config.ALPHA_8);
			imageReqBean.setImageview(childviewHolder.item3.getmImageView());
			imageReqBean.setPath(imageItem.getImagePath());
			ImageLoadUtils.displayLocalImg(imageReqBean);
			childviewHolder.item3.setOnClickListener(new PotoviewTableItemClickListener(this,childviewHolder.item3,imageItem));
		}

		if(showchildPosition4 < dataListSize){
			childviewHolder.item4.setVisibility(View.VISIBLE);
			final ImageItem imageItem=dataList.get(showchildPosition4);
			childviewHolder.item4.getmImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageReqBean imageReqBean=new ImageReqBean();
			imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
			imageReqBean.setFailedImgResId(R.drawable.empty_photo);
			imageReqBean.setBitmapConfig(Bitmap.Config.ALPHA_8);
			imageReqBean.setImageview(childviewHolder.item4.getmImageView());
			imageReqBean.setPath(imageItem.getImagePath());
			ImageLoadUtils.displayLocalImg(imageReqBean);
			childviewHolder.item4.setOnClickListener(new PotoviewTableItemClickListener(this,childviewHolder.item4,imageItem));
		}


		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds the group header with the category name and an open or closed arrow that follows
	 * isExpanded.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupViewHolder groupholder = null;
		if (convertView == null) {
			groupholder = new GroupViewHolder();
			convertView = layoutInflater.inflate( R.layout.tab_my_receive_list_item_parent, parent, false);

			groupholder.indicator_image = (ImageView) convertView.findViewById(R.id.group_indicator);
			groupholder.groupnameTextView = (TextView) convertView.findViewById(R.id.group_name);

			convertView.setTag(groupholder);

		} else {
			groupholder = (GroupViewHolder) convertView.getTag();
		}

		groupholder.groupnameTextView.setText(categories.get(groupPosition).getName());
		if (isExpanded) {
			groupholder.indicator_image.setImageResource(R.drawable.public_arrow_expend_open);
		} else {
			groupholder.indicator_image.setImageResource(R.drawable.public_arrow_expend_close);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isChildSelectable;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The new list must not be null, since getGroupCount calls size() on it right away during the
	 * refresh.
	 */
	public void notifyDataSetChanged(ArrayList<Category> datas){
		this.categories = datas;
		this.notifyDataSetChanged();
	}

	public Context getParentContext(){
		return parentContext;
	}

	/**
	 * The view holders are cached in each row's tag by the two view methods above.
	 */
	public final class GroupViewHolder {
		public TextView groupnameTextView;
		public ImageView indicator_image;
	}
	public final class ChildViewHolder {
		public PhotoGridItem item1;
		public PhotoGridItem item2;
		public PhotoGridItem item3;
		public PhotoGridItem item4;
	}
}
