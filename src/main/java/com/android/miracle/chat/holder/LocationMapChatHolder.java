/*
 * Renders a chat message carrying a location as a map thumbnail above an address line.
 * getChildView inflates the layout and stores the image and text views. embodyMessageToHolder then
 * reads the coordinates, sizes both views and loads a static map image, so it needs getChildView
 * to have run first. A tap on the map reports the entity under the key "map" through
 * clickBackInterface, and the long-press menu offers deletion.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.view.SelectItemListView;
import com.app.coreutillib.R;

import java.util.ArrayList;

/**
 * 功能说明：位置地图聊天视图<br>
 */
public class LocationMapChatHolder extends ChatBaseHolder implements View.OnClickListener {
	
	private TextView addressText;
	private ImageView mapImageView;
	private View contentView;
	
	/**
	 * Map size in dp. Only mapWidth is converted to pixels, for the view widths. Both values go
	 * unconverted into the map request, so a 256 by 128 image is always asked for.
	 */
	private int mapWidth = 256;
	private int maphight = 128;
	

	public LocationMapChatHolder(Context context, ChatMessageEntity messageEntity) {
		super(context, messageEntity);
	}

	@Override
	protected void embodyMessageToHolder() {
		initMapInfomation(messageEntity);
	}

	private void initMapInfomation(ChatMessageEntity chat) {
		double longititude = chat.getLongitude();
		double latiitude = chat.getLatitude();
		// If either coordinate is exactly 0, everything below is skipped and the address text and
		// image keep whatever they showed before.
		if (longititude != 0 && latiitude != 0) {
			String mapUrl = getMapUrl(longititude + "", latiitude + "");
			String address = chat.getAddress();
			if (StringUtils.isEmpty(address)) {
				address = "";
			}
			// Drops a leading bracketed prefix. "[tag]Main St" splits into "[tag" and "Main St",
			// and the second part is kept. "[tag]" alone yields one piece and so an empty address.
			// With a second "]", only the text between the first and second bracket survives.
			if (address.startsWith("[")) {
				String[] ss = address.split("]");
				address = ss.length > 1 ? ss[1] : "";
			}
			int contentWidth = DensityUtil.dip2px(context, mapWidth);
			// These casts require both views to sit directly in a RelativeLayout in the inflated
			// layout; otherwise a ClassCastException is thrown.
			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mapImageView.getLayoutParams();
			parms.width = contentWidth;
			mapImageView.setLayoutParams(parms);
			parms = (RelativeLayout.LayoutParams) addressText.getLayoutParams();
			parms.width = contentWidth;
			addressText.setLayoutParams(parms);
			addressText.setText(address);
			
			ImageReqBean reqBean = new ImageReqBean(mapUrl, mapImageView);
			reqBean.setEmptyUrlResId(R.drawable.empty_photo);
			reqBean.setFailedImgResId(R.drawable.image_destory);
			reqBean.setRadian(10);
			ImageLoadUtils.get(reqBean);
		}
	}

	/**
	 * Requests a map centred on the point with one marker at that same point, at zoom 16 and
	 * mapWidth by maphight in size.
	 */
	private String getMapUrl(String longitude, String latitude) {
		String url = "http://api.map.baidu.com/staticimage?width=" + mapWidth + "&height=" + maphight + "&center="
				+ longitude + "," + latitude + "&zoom=16&markers=" + longitude + "," + latitude + "&markerStyles=l,M";
		return url;
	}

	@Override
	public void onClick(View v) {
		// The base handling runs for every clicked view. Only a tap on the map image adds the
		// location callback, and only when one is set.
		super.onClick(v);
		if (v == mapImageView && clickBackInterface != null) {
			clickBackInterface.onCallback("map", messageEntity);
		}
	}
	
	@Override
	protected View getChildView(ChatMessageEntity entity) {
		contentView = View.inflate(context, R.layout.chat_locationmap_holder_view, null);
		addressText = (TextView) contentView.findViewById(R.id.chat_map_address_text);
		mapImageView = (ImageView) contentView.findViewById(R.id.chat_map_image_view);
		mapImageView.setOnClickListener(this);
		mapImageView.setOnLongClickListener(longClickListener);
		return contentView;
	}

	@Override
	protected void failedOnClick() {
		
	}

	@Override
	protected void fillChildView(View view, ChatMessageEntity chatMessage) {
		if (view != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Sent messages get 8 dp of padding on the right and received ones 8 dp on the left,
			// with 2 dp on the other sides. A null view adds nothing.
			if (chatMessage.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
				messageContentView.setPadding(DensityUtil.dip2px(context, 2.0F),
						DensityUtil.dip2px(context, 2.0F),
						DensityUtil.dip2px(context, 8.0F),
						DensityUtil.dip2px(context, 2.0F));
			} else {
				messageContentView.setPadding(DensityUtil.dip2px(context, 8.0F),
						DensityUtil.dip2px(context, 2.0F),
						DensityUtil.dip2px(context, 2.0F),
						DensityUtil.dip2px(context, 2.0F));
			}
			messageContentView.addView(view, params);
		}
	}

	@Override
	protected View getSelectItemView() {
		// Offers a single delete entry, with the label and listener lists kept in matching order
		// for initRemoveBackItem and the menu view.
		ArrayList<String> val = new ArrayList<String>();
		val.add("删除");
		ArrayList<View.OnClickListener> listener = new ArrayList<View.OnClickListener>();
		listener.add(deleteMsgClick);
		initRemoveBackItem(val, listener);
		SelectItemListView parentView = new SelectItemListView(context);
		parentView.addSelectItem(val, listener);
		return parentView;
	}

}
