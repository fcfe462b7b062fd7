/*
 * Binds a group member grid in which a member's name can act as a marker. The names "add",
 * "delete" and "deleteOk" turn the cell into an add button, a remove button or an empty cell. Any
 * other member shows its avatar, title and delete badge. Add and remove clicks pass the clicked
 * view to callbacks set through the setters.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.imageview.CircleFilletImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.MembersBean;

import java.util.List;

public class MemberAdapter<T> extends AbstractListViewAdpapter<T> {

	private CallbackInterface doAddClickCallback;
	private CallbackInterface doRemoveCallback;
	private boolean isdeleteOk;

	public void setAddClickCallback(CallbackInterface doClickCallback) {
		this.doAddClickCallback = doClickCallback;
	}

	public void setRemoveCallback(CallbackInterface doRemoveCallback) {
		this.doRemoveCallback = doRemoveCallback;
	}

	public MemberAdapter(Context context, List<T> t) {
		// The list is handed to the superclass cast as T, so the superclass holds the list itself
		// as its data.
		super(context, (T) t);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.chat_group_member_item;
	}

	/**
	 * Replaces the superclass's list field and redraws every row.
	 */
	public void setData(List<T> listData) {
		this.listview_data = listData;
		MemberAdapter.this.notifyDataSetChanged();
	}

	@Override
	public T getViewHolder(Context context, View convertView) {
		return (T) new ViewHolder(context, convertView);
	}

	public class ViewHolder extends AbstractViewHolder {
		private CircleFilletImageView infoView;
		private ImageView addMemberImageView;
		private View minusMemberImageView;
		private MembersBean data;
		private Context context;

		public ViewHolder(Context context, View convertView) {
			super(convertView);
			this.context = context;
		}

		@Override
		public void initUIView(View view) {
			infoView = (CircleFilletImageView) view
					.findViewById(R.id.member_info_view);
			addMemberImageView = (ImageView) view
					.findViewById(R.id.chat_group_add_member);
			minusMemberImageView = view
					.findViewById(R.id.chat_group_remover_member);
		}

		@Override
		public <T> void initListener(T data) {
			// The callbacks are read when the click happens, so a callback set after binding still
			// works; a null callback ignores the click.
			addMemberImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (doAddClickCallback != null) {
						doAddClickCallback.onCallback(v);
					}
				}
			});

			minusMemberImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (doRemoveCallback != null) {
						doRemoveCallback.onCallback(v);
					}
				}
			});
		}

		@Override
		public <T> void reSetData(T data) {
			this.data = (MembersBean) data;
			// All three views are reset first because recycled cells may have been marker cells
			// before.
			addMemberImageView.setVisibility(View.GONE);
			minusMemberImageView.setVisibility(View.GONE);
			infoView.setVisibility(View.VISIBLE);
			if (this.data != null) {
				String head = this.data.getIcon();
				String name = this.data.getName();
				String userid = this.data.getUserId();
				// Runs before the marker checks, so marker cells also receive setImage and
				// setTitle calls with their marker name.
				infoView.setImage(head, name, userid);
				infoView.setTitle(name);
				if (this.data.isIsdelete()) {
					infoView.showDelete(true);
				} else {
					infoView.showDelete(false);
				}

				// The match is exact and case-sensitive. For example, "deleteOk" hides all three
				// views, leaving an empty cell; a null name skips the checks and shows a normal
				// member.
				if (name != null) {
					if (this.data.getName().equals("add")) {
						infoView.setVisibility(View.GONE);
						addMemberImageView.setVisibility(View.VISIBLE);
					}
					if (this.data.getName().equals("delete")) {
						infoView.setVisibility(View.GONE);
						minusMemberImageView.setVisibility(View.VISIBLE);
					}
					if (this.data.getName().equals("deleteOk")) {
						infoView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
