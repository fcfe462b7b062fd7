/*
 * Binds friend-request rows from HelloColleague records. The request's status and des fields
 * decide whether the row shows an accept button or a colored status label. The request message is
 * shown under the name, and an avatar is loaded from the target id. Tapping accept sends an accept
 * message over the socket using the request's server message id, then broadcasts GET_CHAT_ID with
 * the whole record.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.memobile.R;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 新朋友列表适配器
 * 
 * 
 */
public class NewFriendsListviewAdapter<T> extends AbstractListViewAdpapter<T> {
	public NewFriendsListviewAdapter(Context context, T t) {
		super(context, t);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tab_contacts_newfriends_listview_item;
	}

	@Override
	public T getViewHolder(Context context, View convertView) {
		return (T) new ViewHolder(context, convertView);
	}

	public class ViewHolder extends AbstractViewHolder {
		/**
		 * Status label; its text and color are set in reSetData for each status.
		 */
		private TextView newfriends_already_add; ;
		private TextView newfriends_name;
		private TextView newfriends_department;
		private CircleImageView newfriends_icon;
		private Button newfriends_receive_btn;
		/**
		 * Replaced on every bind; the accept listener reads it when clicked rather than capturing
		 * it.
		 */
		private HelloColleague data;// 申请好友bean
		private Context context;

		public ViewHolder(Context context, View convertView) {
			super(convertView);
			this.context = context;
		}

		@Override
		public void initUIView(View view) {
			newfriends_already_add = (TextView) view
					.findViewById(R.id.newfriends_already_add);
			newfriends_name = (TextView) view.findViewById(R.id.newfriends_name);
			newfriends_department = (TextView) view
					.findViewById(R.id.newfriends_department);
			newfriends_icon = (CircleImageView) view
					.findViewById(R.id.newfriends_icon);
			newfriends_receive_btn = (Button) view
					.findViewById(R.id.newfriends_receive_btn);
		}

		@Override
		public <V> void initListener(V data) {
			newfriends_receive_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the holder's current record at click time, so a recycled row accepts
					// the request it now shows. The socket message is sent before the broadcast.
					SocketMessageUtil.sendAcceptFriendMessage(ViewHolder.this.data
							.getMesSvrId());
					BusinessBroadcastUtils.sendBroadcast(context,
							MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue(), ViewHolder.this.data);
				}
			});
		}

		@Override
		public <T> void reSetData(T data) {
			this.data = (HelloColleague) data;
			DbUtil.queryDataThroughTwoTable(
							Department.class,
							DbTableUtil.getTableName(Department.class),
							DbTableUtil
									.getTableName(DepartmentColleague.class),
							"departmentId",
							"userId",
							this.data.getTargetId());
			int status = this.data.getStatus();
			newfriends_name.setText(this.data.getTargetName());
			// The department text view shows the request message, not a department name.
			newfriends_department.setText(this.data.getMessage());
			// Status 0 is a pending request. A des of 0 shows the "等待验证" (awaiting verification)
			// label in place of the button; any other des value shows the accept button. The
			// visibility set just above is overridden by whichever inner branch runs.
			if (status == 0) {
				newfriends_already_add.setVisibility(View.GONE);
				newfriends_receive_btn.setVisibility(View.VISIBLE);
				if (this.data.getDes() == 0) {
				    newfriends_already_add.setText("等待验证");
                    int color = context.getResources().getColor(R.color.tab_contact_newfriend_waitting_add_txt);
				    newfriends_already_add.setTextColor(color);
					newfriends_already_add.setVisibility(View.VISIBLE);
					newfriends_receive_btn.setVisibility(View.GONE);
				} else {
					newfriends_already_add.setVisibility(View.GONE);
					newfriends_receive_btn.setVisibility(View.VISIBLE);
				}
			} else if (status == 1) {
				// Statuses 1 and 2 share the label color and hide the button; they differ only in
				// the text: added or refused.
				newfriends_already_add.setVisibility(View.VISIBLE);
				newfriends_receive_btn.setVisibility(View.GONE);
				int color = context.getResources().getColor(R.color.tab_contact_newfriend_has_add_txt);
				newfriends_already_add.setTextColor(color);
				newfriends_already_add.setText("已添加");
			} else if (status == 2) {
				newfriends_already_add.setVisibility(View.VISIBLE);
				newfriends_receive_btn.setVisibility(View.GONE);
				int color = context.getResources().getColor(R.color.tab_contact_newfriend_has_add_txt);
				newfriends_already_add.setTextColor(color);
				newfriends_already_add.setText("已拒绝");
			}

			// 图片

			String headUrl = ConfigUtil.getUserIdImgUrl(true, this.data.getTargetId());
			// Loaded on every bind whatever the status, keyed by the target id with the target
			// name passed along.
			UserHeadImageUtils.loadUserHead(context, this.data.getTargetId(), headUrl, 
			        this.data.getTargetName(), newfriends_icon);
		}
	}

}
