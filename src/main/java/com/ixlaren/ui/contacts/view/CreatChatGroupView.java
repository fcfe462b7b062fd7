/*
 * A FrameLayout screen for creating a group chat: the current user's avatar, a group-name field
 * limited to 20 characters, and a member grid backed by JSONObjects. Entries named "add" or
 * "delete" draw as plus and minus tiles, and the rest draw as member avatars. The host fills the
 * grid with setDatas or addData. The right top-bar button checks the name and members and sends a
 * create-group socket message while a progress HUD is shown. The minus tile toggles delete badges
 * on every entry through the shared isDelete flag.
 */
package com.ixlaren.ui.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.gridview.NestGridView;
import com.android.miracle.widget.imageview.CircleFilletImageView;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatChatGroupView extends FrameLayout implements View.OnClickListener {
	private CircleImageView groupManagerHeadImgView;
	private MessageItemView group_name_itemview;
	private NestGridView memberGrid;
	private MemberAdapter adapter;
	private TopNavigationBarView topview;
	private ProgressHUD progressHUD;
	// true 时 点击"-"出现delete图标
	private boolean isDelete=true;

	public CreatChatGroupView(Context context) {
		// The context must be an Activity for the back button and a FragmentActivity for the add
		// tile, because both casts happen on click.
		super(context);
		initView();
	}

	public ProgressHUD getProgressHUD() {
		return progressHUD;
	}

	public void setProgressHUD(ProgressHUD progressHUD) {
		this.progressHUD = progressHUD;
	}

	private void initView() {

		LayoutInflater.from(getContext()).inflate(
				R.layout.contactor_creat_chat_group, this, true);
		group_name_itemview = (MessageItemView) findViewById(R.id.group_name_itemview);
		groupManagerHeadImgView = (CircleImageView) findViewById(R.id.group_manager_icon);
		memberGrid = (NestGridView) findViewById(R.id.member_collection);
		topview = (TopNavigationBarView) findViewById(R.id.top_bar_view);
		adapter = new MemberAdapter();
		// The adapter must exist before initUI, which attaches it to the grid.
		initUI();
		topview.getLeft_btn().setOnClickListener(this);
		topview.getRight_btn().setOnClickListener(this);

	}

	/**
	 * Called by the host to set the back label; the title and right-button text are fixed.
	 */
	public void initTopBar(String backdesc) {
		topview.initView(backdesc,
				R.drawable.public_topbar_back_arrow, 0, "创建群组", "发起聊天",
				0, 0);
	}

	/** 初始化UI */
	private void initUI() {
		Colleague userColleague = ColleagueUtil
				.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
		memberGrid.setAdapter(adapter);
		String avatar=ConfigUtil.getUserIdImgUrl(true, userColleague.getUserId());
		UserHeadImageUtils.loadUserHead(getContext(),
				avatar,userColleague.getName(), groupManagerHeadImgView);
		group_name_itemview.getNameTextView().setText("群组名称");

		group_name_itemview.getMsgEditText().setVisibility(View.VISIBLE);
		// Widens the name field to fill its row; the cast assumes the field sits in a
		// RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)group_name_itemview.getMsgEditText().getLayoutParams();
		layoutParams.width = LayoutParams.FILL_PARENT;
		group_name_itemview.getMsgEditText().setLayoutParams(layoutParams);
		group_name_itemview.getMsgEditText().setMaxEms(20);
		// Created only for its effect on the field; the 20 matches the setMaxEms value above.
		new TextViewLimitInputUtils(group_name_itemview.getMsgEditText(), 20);
	}

	/** 设置数据 */
	public void setDatas(List<JSONObject> datas) {
		adapter.setDatas(datas);
	}

	/** 变换显示删除图标 */
	private void setDataToDelete(List<JSONObject> datas, boolean isDelete) {
		// Marks every entry, the add and minus tiles included; getView reads "isdelete" to show or
		// hide each badge.
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).put("isdelete", isDelete);
		}
		adapter.notifyDataSetChanged();
	}

	/** 添加数据 */
	public void addData(JSONObject data) {
		adapter.addData(data);
	}

	/** 得到数据 */
	public List<JSONObject> getDatas() {

		return adapter.getDatas();
	}

	/** 刷新 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {

		if (view == topview.getLeft_btn()) {
			((Activity) getContext()).onBackPressed();
			// The keyboard is hidden after the back press so the field does not keep it open.
			hideKeyBroad();

		} else if (view == topview.getRight_btn()) {
			// The name is read as typed, without trimming, so a name of spaces passes.
			String name = group_name_itemview.getMsgEditText().getText()
					.toString();
			List<JSONObject> list = adapter.getDatas();
			String userIds = getuserIds(list);
			// This check does not return by itself; when members are present the check at the next
			// return stops the send. So an empty name with members gives one toast, and an empty
			// name with no members gives two.
			if (name != null && name.equals("")) {
				ToastUtils.show(getContext(), "群组名称不能为空!");
			}
			if (userIds.equals("")) {
				ToastUtils.show(getContext(), "成员不能为空!");
			} else {
				if (name.equals("") || userIds.equals("")) {
					return;
				}
				
				
				boolean isConnectOk = HttpMessageUtil.checkConnect(getContext(), true);
				if (isConnectOk) {
					// The HUD is kept in progressHUD so the host can reach it through
					// getProgressHUD once the create-group reply arrives.
					progressHUD = ProgressHUD.show(getContext(), "", false, true, null,
							null);
					SocketMessageUtil.sendCreateGroupMessage(name, false,
							userIds);
				}
				
			}

		}

	}

	/** 得到选择人员的id */
	private String getuserIds(List<JSONObject> list) {
		// Collects the userId of each entry, skipping empty ids and the current user's own id; the
		// plus and minus tiles carry no userId and are skipped too.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getString("userId");
			if (!StringUtils.isEmpty(id) && !id.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
				sb.append(id);
			} else {
				continue;
			}
			if (i != list.size() - 3) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/** 得到选择人员列表 */
	private List<Map<String, Object>> getUserList() {
		// Only entries with a userId are included, each as a map of userId and name. ArrayList and
		// HashMap are Serializable, so the list can go into the Bundle for AddChatAct.
		List<Map<String, Object>> list = new ArrayList();
		List<JSONObject> datas = adapter.getDatas();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).get("userId") != null
					) {
				Map<String, Object> map = new HashMap();
				map.put("userId", datas.get(i).get("userId"));
				map.put("name", datas.get(i).get("name"));
				list.add(map);
			}
		}
		return list;
	}

	/** 隐藏键盘 */
	private void hideKeyBroad() {
		// Uses the name field's window token, so it hides the keyboard only while that field is
		// attached.
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(group_name_itemview.getMsgEditText()
				.getWindowToken(), 0);
	}

	public NestGridView getMemberGrid() {
		return memberGrid;
	}

	public ImageView getGroupManagerHeadImgView() {
		return groupManagerHeadImgView;
	}

	/**
	 * Caches the child views of a recycled grid cell so getView skips findViewById on reuse.
	 */
	private class Holder {
		CircleFilletImageView infoView;
		View addMemberImageView;
		View minusMemberImageView;
	}

	private class MemberAdapter extends BaseAdapter {
		/**
		 * Null until setDatas or addData; getDatas creates it on demand and returns the live list,
		 * so edits made by callers show in the grid.
		 */
		private List<JSONObject> datas;
		 
		public void setDatas(List<JSONObject> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		/** 移除一个数据 */
		private void removeData(int index) {
			// Called from a cell's delete badge, using the position captured when that cell was
			// last bound.
			datas.remove(index);
			notifyDataSetChanged();
		}

		/** 添加数据 */
		public void addData(JSONObject data) {
			if (datas == null) {
				datas = new ArrayList();
			}
			datas.add(data);
			notifyDataSetChanged();
		}

		public List<JSONObject> getDatas() {
			if (datas == null) {
				datas = new ArrayList();
			}
			return datas;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Standard view recycling: a new cell is inflated and tagged with its Holder, and a
			// reused cell takes its Holder back from the tag.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.chat_group_member_item, null);
				convertView.setTag(holder);
				holder.infoView = (CircleFilletImageView) convertView
						.findViewById(R.id.member_info_view);
				holder.addMemberImageView = convertView
						.findViewById(R.id.chat_group_add_member);
				holder.minusMemberImageView = convertView
						.findViewById(R.id.chat_group_remover_member);

			} else {
				holder = (Holder) convertView.getTag();
			}
			// Recycled cells keep old visibility, so both tiles are hidden first and shown again
			// below only for "add" or "delete" entries.
			holder.addMemberImageView.setVisibility(View.GONE);
			holder.minusMemberImageView.setVisibility(View.GONE);
			final JSONObject obj = (JSONObject) getItem(position);
			if (obj != null) {
				String avatar = obj.getString("icon");
				String name = obj.getString("name");
				// The current user's tile never shows a delete badge, even when every entry is
				// marked for deletion.
				if (obj.getBooleanValue("isdelete")) {
					holder.infoView.showDelete(true);

					if (obj.getString("userId") != null
							&& obj.getString("userId").equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
						holder.infoView.showDelete(false);
					}

				} else {

					holder.infoView.showDelete(false);
				}
				if(name!=null){
				if (obj.getString("name").equals("add")) {
					holder.infoView.setVisibility(View.GONE);
					holder.addMemberImageView.setVisibility(View.VISIBLE);
				} else if (obj.getString("name").equals("delete")) {
					holder.infoView.setVisibility(View.GONE);
					holder.minusMemberImageView.setVisibility(View.VISIBLE);
				} else {
					holder.infoView.setVisibility(View.VISIBLE);
					holder.addMemberImageView.setVisibility(View.GONE);
					holder.minusMemberImageView.setVisibility(View.GONE);
					holder.infoView.setImage(avatar, name, obj.getString("userId"));
					holder.infoView.setTitle(name);
				}}
			}
			// Rebound on every bind so the badge removes the entry at this cell's current
			// position.
			holder.infoView.setDeleteClick(new OnClickListener() {
				@Override
				public void onClick(View view) {
					removeData(position);
				}
			});
			// 加号图标设定
			holder.addMemberImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The add tile opens AddChatAct with the current member list and back label,
					// then resets isDelete so the next minus tap turns badges on.
					if (obj.getString("name").equals("add")) {
						// 跳到选择联系人界面
						KeyboardUtils.hideSoftInput(getContext());
						Bundle bundle = new Bundle();
						bundle.putString("type", "AddMembers");
						bundle.putSerializable("userList",
								(Serializable) getUserList());
						bundle.putString(
								TopNavigationBarView.bound_String_backDesc,
								getResources().getString(
										R.string.create_chart_group));
						ActivityHelper.toAct((FragmentActivity) getContext(),
								AddChatAct.class, bundle);
						isDelete = true;
					}
					if (obj.getString("name").equals("delete")) {
						
						if(isDelete){
							setDataToDelete(datas, true);
							isDelete=false;
						}else{
							setDataToDelete(datas, false);
							isDelete=true;
						}
				
						
					}
				}
			});
			// 减号图标设定
			holder.minusMemberImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the badges: the first tap (isDelete true) marks all entries and sets
					// isDelete false, and the next tap clears them and sets it true.
					if(isDelete){
						setDataToDelete(datas, true);
						isDelete=false;
					}else{
						setDataToDelete(datas, false);
						isDelete=true;
					}
					
				}
			});

			return convertView;
		}
	}

}
