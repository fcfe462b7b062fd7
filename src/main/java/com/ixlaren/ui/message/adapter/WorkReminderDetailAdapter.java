/*
 * Binds rows of the workreminder_item_view layout to WorkReminderListItemData items. The adapter
 * gives its base class the layout id and a ViewHolder factory, the holder finds its widgets once
 * in initUIView, and reSetData fills them for each item. The thumbnail and the description have
 * their visibility set in both branches, so a reused row does not keep the previous item's state.
 * The row background marks whether an item's status has reached Dealed.
 */
package com.ixlaren.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.msg.listworkreminder.WorkReminderListItemData;
import com.ixlaren.memobile.R;

import java.text.SimpleDateFormat;

/**
 * 应用消息列表
 * @param <T>
 */
public class WorkReminderDetailAdapter<T> extends AbstractListViewAdpapter<T> {
	public WorkReminderDetailAdapter(Context context, T data) {
		super(context, data);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.workreminder_item_view;
	}
	
	@Override
	public T getViewHolder(final Context context, View view) {
		return (T) new ViewHolder(context, view);
	}
	
	public class ViewHolder extends AbstractViewHolder {
		private TextView workreminder_item_title;
		private TextView workreminder_item_hint;
		private ImageView workreminder_item_imageView;
		private RelativeLayout workreminder_item_look_detail;
		private TextView chat_item_time_text;
		private LinearLayout lookStateTextView;

		private WorkReminderListItemData data;
		/**
		 * Used only to look up the badge drawables in reSetData.
		 */
		private Context context;
		public ViewHolder(Context context, View view) {
			super(view);
			this.context=context;
		}

		@Override
		public void initUIView(View convertView) {
			workreminder_item_title = (TextView) convertView.findViewById(R.id.workreminder_item_title);
			workreminder_item_hint = (TextView) convertView.findViewById(R.id.workreminder_item_hint);
			workreminder_item_imageView = (ImageView) convertView.findViewById(R.id.workreminder_item_imageView);
			workreminder_item_look_detail = (RelativeLayout) convertView.findViewById(R.id.workreminder_item_look_detail);
			chat_item_time_text = (TextView) convertView.findViewById(R.id.workreminder_item_time);
			lookStateTextView = (LinearLayout) convertView.findViewById(R.id.layout_lookstate);
		}

		@Override
		public <T> void reSetData(T itemData) {
			data = (WorkReminderListItemData) itemData;
			workreminder_item_title.setText(data.getTitle());
			workreminder_item_hint.setText(data.getDesc());
			// 加载图片
			if(StringUtils.isEmpty(data.getThumburl())){
				workreminder_item_imageView.setVisibility(View.GONE);
			}else{
				workreminder_item_imageView.setVisibility(View.VISIBLE);
				ImageReqBean reqbean = new ImageReqBean(data.getThumburl(), workreminder_item_imageView);
				reqbean.setListener(null);
				// 空图片
				reqbean.setOnloadImgResId(R.drawable.empty_photo);
				// 加载失败图片
				reqbean.setFailedImgResId(R.drawable.empty_photo);
				// 缓存到disk
				reqbean.setCacheOnDisc(true);
				// 缓存到内存
				reqbean.setCacheMemory(true);
				ImageLoadUtils.get(reqbean);
			}
			// 设置日期
			if (!StringUtils.isEmpty(data.getPubtime() + "")) {
				String timedesc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.getPubtime());
				chat_item_time_text.setText(timedesc);
			}
			// The hint text is already set above. Here it is hidden when the description is empty,
			// and GONE also removes the space it would take in the row.
			if (StringUtils.isEmpty(data.getDesc())) {
				workreminder_item_hint.setVisibility(View.GONE);
			} else {
				workreminder_item_hint.setVisibility(View.VISIBLE);
			}
			//根据状态 判断是否显示新标志（new）
			if(data.getStatus()== ChatMessageEntity.MESSAGE_STATUS.MESSAGE_Dealed.getValue()){
				lookStateTextView.setBackground(context.getResources().getDrawable(R.drawable.new_hide));
			}else{
				lookStateTextView.setBackground(context.getResources().getDrawable(R.drawable.new_notice));
			}
		}

		@Override
		public <T> void initListener(T itemData) {
		}
	}
}
