/*
 * Builds the chat settings screen: a top bar, an add-member button, the user's round avatar, and a
 * list of setting rows backed by JSONObjects. setUserid must run before initData, because the
 * adapter reads the user's no-disturb and set-top flags from SharedPreferences once, keyed by
 * userid, when initData creates it. initCallBack and setLeftIconVisiable use that adapter, so they
 * need initData first. Rows whose name equals the localized no-disturb or pin-to-top string show a
 * switch, and each toggle is reported through the callback as that string plus the new boolean.
 */
package com.ixlaren.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ConfigUtil;

import java.util.List;

public class ChatSettingView extends LinearLayout {

	/**
	 * Inflating with attachToRoot true returns the root itself, so rootView is this view.
	 */
	private View rootView;

	private Context mContext;

	private TopNavigationBarView mTopbar;
	private ListView funtionList;// 聊天设置功能列表
	private ContatctsHeadListViewAdapter<List<JSONObject>> mFuntionListViewAdapter;
	ImageView addMemberImageView;// 添加成员按钮
	private CircleImageView userImgView;

	private CallbackInterface switCheckListener;

	/**
	 * Used as the prefix of the per-user preference keys; the empty default yields keys with no
	 * user part.
	 */
	public String userid = "";

	public ChatSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public ChatSettingView(Context context) {
		this(context, null);
	}

	public void initUI(Context context) {
		mContext = context;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.chat_settings, this, true);
		mTopbar = (TopNavigationBarView) rootView
				.findViewById(R.id.chatsetting_topbar);
		funtionList = (ListView) rootView
				.findViewById(R.id.setting_funtion_listView);
		addMemberImageView = (ImageView) rootView.findViewById(R.id.add_bt);
		userImgView = (CircleImageView) rootView.findViewById(R.id.defaul_img);
	}

	public void initTopBar(String desc) {
		mTopbar.initView(desc, R.drawable.public_topbar_back_arrow, 0,
				getResources().getString(R.string.chat_setting), "", 0, 0);
	}

	/**
	 * 初始化免打扰状态
	 * 
	 * @Description:
	 * @param
	 */
	private void updateNodisturbStatus() {
		SpUtils.getBoolean(getContext(), getUserid()
				+ MessageAction.noDisturb, false);
	}

	/**
	 * One listener handles the add button, the back button and the avatar, so it must branch on
	 * which view was clicked.
	 */
	public void initListener(OnClickListener listener) {
		addMemberImageView.setOnClickListener(listener);
		mTopbar.getLeft_btn().setOnClickListener(listener);
		userImgView.setOnClickListener(listener);
	}

	/**
	 * The adapter copies the current userid and loads both flags at this point; a later setUserid
	 * on this view does not reach it unless initData runs again.
	 */
	public void initData(List<JSONObject> listviewdatas) {
		mFuntionListViewAdapter = new ContatctsHeadListViewAdapter<List<JSONObject>>(
				getContext(), listviewdatas);
		mFuntionListViewAdapter.setUserid(getUserid());
		funtionList.setAdapter(mFuntionListViewAdapter);
	}

	public void setLeftIconVisiable(boolean isVisable) {
		if (mFuntionListViewAdapter != null) {
			// Only sets a flag, so the change shows on rows bound afterwards; calls made before
			// initData are dropped.
			mFuntionListViewAdapter.setLeftIconVisiable(isVisable);
		}
	}

	public ListView getFuntionList() {
		return funtionList;
	}

	public ImageView getAddMemberImageView() {
		return addMemberImageView;
	}

	public TopNavigationBarView getmTopbar() {
		return mTopbar;
	}

	// 加载用户头像
	public void loadImage(String userId, String name) {
		// Builds the avatar URL from the user id, and the loader draws it, or a placeholder based
		// on the name, into userImgView.
		String avatar = ConfigUtil.getUserIdImgUrl(true, userId);
		UserHeadImageUtils.loadUserHead(mContext, userId, avatar,
				name, this.userImgView);
	}

	public void initCallBack(CallbackInterface CheckListener) {
		switCheckListener = CheckListener;
		// Throws NullPointerException if initData has not yet created the adapter.
		mFuntionListViewAdapter.setCheckCallBack(switCheckListener);
	}

	public CircleImageView getUserImgView() {
		return userImgView;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * 修改用户信息后，刷新界面
	 * 
	 * @Description:
	 * @param:
	 * @return:
	 * 
	 * @throws
	 */
	public void upDateUserImgView() {
		String url = ConfigUtil.getUserIdImgUrl(true, this.userid);
		String uName = ColleagueUtil.getColleague(this.userid).getName();
		// Re-reads the URL and the display name for the stored userid, so the avatar reflects
		// edited profile data.
		UserHeadImageUtils.loadUserHead(mContext, userid, url, uName, this.userImgView);
	}

	class ContatctsHeadListViewAdapter<T> extends AbstractListViewAdpapter<T> {

		/**
		 * Defaults to true; once it is set to false, every bound row hides its icon.
		 */
		private boolean leftIconIsVisable = true;
		private boolean changeNameTextView = false;
		/**
		 * A value of 0 for either size or colour means the layout's default is kept.
		 */
		private int changeTextSize;
		private int changeTextColor;

		private CallbackInterface checkCallback;
		private CallbackInterface noDisturbListener;

		private String userid = "";
		boolean user_noDisturb = false;// 当前用户的noDisturb的boolean
										// 值，每个用户的勾选状态
		boolean user_setTop = false;// 当前用户的SetTop的boolean
		// 值，每个用户的勾选状态

		public ContatctsHeadListViewAdapter(Context context, T listviewdatas) {
			super(context, listviewdatas);
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
			// Keys are userid followed by the MessageAction constant, e.g. "u1" plus the
			// no-disturb suffix.
			user_noDisturb = SpUtils.getBoolean(this.context, getUserid()
					+ MessageAction.noDisturb, false);
			user_setTop = SpUtils.getBoolean(this.context, getUserid()
					+ MessageAction.setTop, false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setDatas(T listviewdatas) {
			// Replaces the backing list wholesale through a raw cast and redraws it; no copy is
			// made.
			listview_data = (List) listviewdatas;
			this.notifyDataSetChanged();
		}

		@SuppressWarnings("unchecked")
		public List<JSONObject> getData() {
			return (List<JSONObject>) this.getDatas();
		}

		@Override
		public int getLayoutResourceId() {
			return R.layout.tab_contacts_listview_item;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T getViewHolder(Context context, View view) {
			return (T) new ViewHolder(context, view);
		}

		public void setLeftIconVisiable(boolean isVisable) {
			this.leftIconIsVisable = isVisable;
		}

		public void setNameTextViewStyle(int textSize, int textColor) {
			this.changeNameTextView = true;
			this.changeTextColor = textColor;
			this.changeTextSize = textSize;
		}

		public void setCheckCallBack(CallbackInterface callbackInterface) {
			this.checkCallback = callbackInterface;
		}

		public class ViewHolder extends AbstractViewHolder {

			Context context;
			ImageView contatcs_icon;
			TextView contatcs_title_name;

			RelativeLayout message_number_background;
			TextView message_notice_number_text;

			CheckButton checkbox;

			JSONObject data;

			public ViewHolder(Context context, View view) {
				super(view);
				this.context = context;
			}

			@Override
			public void initUIView(View view) {
				contatcs_icon = (ImageView) view
						.findViewById(R.id.contatcs_icon);
				contatcs_title_name = (TextView) view
						.findViewById(R.id.contatcs_title_name);

				message_number_background = (RelativeLayout) view
						.findViewById(R.id.message_number_background);
				message_notice_number_text = (TextView) view
						.findViewById(R.id.message_notice_number_text);

				checkbox = (CheckButton) view
						.findViewById(R.id.cb_right_contacts);

			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> void reSetData(T itemData) {
				data = (JSONObject) itemData;

				// 未读数目
				if (data.get("unreadNum") != null) {
					// The cast requires unreadNum to be stored as an Integer; a Long or a String
					// would throw ClassCastException. Example: 3 shows the badge "3", while 0 or a
					// negative value hides it.
					int num = (Integer) data.get("unreadNum");
					if (num > 0) {
						message_number_background.setVisibility(View.VISIBLE);
						message_notice_number_text.setText("" + num);
					} else {
						message_number_background.setVisibility(View.GONE);
					}
				} else {
					message_number_background.setVisibility(View.GONE);
				}

				if (data.containsKey("icon")) {
					// The value is used as a drawable resource id.
					int icon = data.getIntValue("icon");
					contatcs_icon.setImageResource(icon);
				}

				// This branch only hides the icon and never restores it; the global flag applies
				// to every row alike.
				if (!leftIconIsVisable) {
					contatcs_icon.setVisibility(View.GONE);
				}

				if (changeNameTextView) {

					if (changeTextSize != 0)
						contatcs_title_name.setTextSize(changeTextSize);
					if (changeTextColor != 0)
						contatcs_title_name.setTextColor(changeTextColor);
				}

				contatcs_title_name.setText(data.getString("name"));

				// Reset to GONE first because views are recycled; otherwise a row without a switch
				// could keep one from an earlier row.
				checkbox.setVisibility(View.GONE);
				if (data.get("showcheckbox") != null) {
					boolean isshowCheckbox = data.getBooleanValue("showcheckbox");
					if (isshowCheckbox) {
						checkbox.setVisibility(View.VISIBLE);
						// Rows are matched by their display name against localized strings, so a
						// row with showcheckbox true must have a name, or equals throws
						// NullPointerException.
						if (data.getString("name").equals(
								ContatctsHeadListViewAdapter.this.context.getResources().getString(
										R.string.message_nodisturb))) {
							checkbox.setCheckState(user_noDisturb);
							// The listener is replaced on every bind, so a recycled switch reports
							// only the type of the row it currently shows.
							checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
										@Override
										public void onStateChanged(boolean isOn) {
											if (checkCallback != null) {
												String type = ContatctsHeadListViewAdapter.this.context.getResources().getString(R.string.message_nodisturb);
												// The callback gets the localized type string and
												// the new state; user_noDisturb is not updated here,
												// so a rebind shows the value read in setUserid.
												checkCallback.onCallback(type, isOn);
											}
										}
									});
						} else if (data.getString("name").equals(ContatctsHeadListViewAdapter.this.context.getResources().getString(R.string.chat_top_stick))) {
							checkbox.setCheckState(user_setTop);
							checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
										@Override
										public void onStateChanged(boolean isOn) {
											if (checkCallback != null) {
												String type = ContatctsHeadListViewAdapter.this.context.getResources().getString(R.string.chat_top_stick);
												checkCallback.onCallback(type, isOn);
											}
										}
									});
						}
					}
				}
			}
		}
	}
}
