/*
 * Binds rows of the message_listview_item layout to map-based items. The adapter gives its base
 * class the layout id and a factory for ViewHolder. The holder looks up its row widgets once in
 * initUIView, and reSetData fills them from one item map. Each item must be a Map with the keys
 * title, context and img, and img must hold a drawable resource id.
 */
package com.ixlaren.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.widget.imageview.SelectableRoundedImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.stickyview.sticky.StickyFlagView;
import com.ixlaren.memobile.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.Map;

/**
 * 消息列表适配器
 * @param <T>
 */
public class CommunityListviewAdapter<T> extends AbstractListViewAdpapter<T> {
	
	public CommunityListviewAdapter(Context context, T data) {
		super(context, data);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.message_listview_item;
	}

	@Override
	public T getViewHolder(final Context context, View view) {
		// This is an unchecked cast: callers see T, but the object is always this adapter's
		// ViewHolder.
		return (T) new ViewHolder(context, view);
	}

	public class ViewHolder extends AbstractViewHolder {
		private SelectableRoundedImageView headImg;
		private TextView messager;
		private EmojiconTextView messageContent;
		private TextView time;
		private StickyFlagView messageCount;
		private ImageView message_no_disturb_unread_dian;
		private View message_listview_item_no_disturb;
		
		/**
		 * Holds the item last bound by reSetData and is replaced on every call.
		 */
		private Map<String,Object> map;
		private Context context;

		public ViewHolder(Context context, View view) {
			super(view);
			this.context=context;
		}

		@Override
		public void initUIView(View convertView) {
			headImg = (SelectableRoundedImageView) convertView.findViewById(R.id.message_listview_item_img);
			messager = (TextView) convertView.findViewById(R.id.message_listview_item_messager);
			messageContent = (EmojiconTextView) convertView.findViewById(R.id.message_listview_item_message_content);
			time = (TextView) convertView.findViewById(R.id.message_listview_item_time);
			messageCount = (StickyFlagView) convertView.findViewById(R.id.message_notice_number_text);
			message_listview_item_no_disturb=convertView.findViewById(R.id.message_listview_item_no_disturb);
			message_no_disturb_unread_dian = (ImageView)convertView.findViewById(R.id.message_no_disturb_unread_dian);
		}

		@Override
		public <T> void reSetData(T itemData) {
			// The item is cast to a raw Map. A missing title or context key makes toString throw
			// NullPointerException, and an img value that is not an Integer fails the cast.
			map=(Map) itemData;
			
			messager.setText(map.get("title").toString());
			messageContent.setText(map.get("context").toString());
			headImg.setBackgroundResource((Integer)map.get("img"));
			// Every row hides both the unread dot and the count badge; nothing in the item data
			// turns them on.
			message_no_disturb_unread_dian.setVisibility(View.GONE);
			messageCount.setVisibility(View.GONE);
			time.setText("11:22");
		}
	}
}
