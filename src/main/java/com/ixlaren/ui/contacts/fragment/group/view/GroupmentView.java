/*
 * Shows the user's chat groups in a list under a top bar and search bar, each row with the group
 * name, member count and an avatar composed from the members. setChatGroupList stores the groups
 * and, for each one, reads its members from ChatGroupUtil into mMemberAlldatas in the same order,
 * so one row position indexes both lists. refresh then hands the groups to the adapter, so
 * setChatGroupList must come first. Row clicks reach the callback from setOnItemClickCallback only
 * after initListener has attached the listener. updateCount and refreshListItem redraw rows after
 * one group's data changes.
 */
package com.ixlaren.ui.contacts.fragment.group.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.GroupHeadImgUtils;
import com.android.miracle.widget.imageview.CircularImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.searchview.MySearchBar;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupmentView extends LinearLayout  {

	/* adapter*/
	private GroupmentListViewAdapter<List<ChatGroup>> mListviewAdapter;
	/* view*/
	private ListView mListView;
	private MySearchBar mSearchBar;
	public TopNavigationBarView mTopbar;
	
	/* data*/
	private List<ChatGroup> mChatGroupList;
	
	public GroupmentView(Context context) {
		this(context, null);
	}
	
	public GroupmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_groupment, this,true);
		
		this.mListView = (ListView) findViewById(R.id.groupment_listView);
		this.mSearchBar = (MySearchBar) findViewById(R.id.groupment_search_bar);
		this.mTopbar = (TopNavigationBarView) findViewById(R.id.groupment_topbar);
		
		this.mSearchBar.setTopBar_Background_Color(getResources()
				.getColor(R.color.main_color));
		this.mSearchBar
				.setTopBar_Background_Color(getResources()
						.getColor(
								com.app.coreutillib.R.color.top_bar_bg_easy_target));
		
		initData();
	}
	
	/**
	 * The caller supplies the back-button text; the title and right-button text are fixed, and the
	 * right button is one of the two wired in initListener.
	 */
	public void initTopBar(String backDesc) {
		mTopbar.initView(backDesc, R.drawable.public_topbar_back_arrow, 0,
				"群组", "创建群组", 0, 0);

	}
	
	public void initData(){
		mChatGroupList = new ArrayList<ChatGroup>();
		
		// The adapter starts on an empty list; refresh later swaps in whatever list
		// setChatGroupList stored.
		this.mListviewAdapter = new GroupmentListViewAdapter<List<ChatGroup>>(getContext(), mChatGroupList);
		this.mListView.setAdapter(mListviewAdapter);
	}
	
	
	
	public void setOnItemClickCallback(CallbackInterface onItemClickCallback) {
		this.mOnItemClickCallback = onItemClickCallback;
	}
	
	
	/**
	 * Row adapter whose T is always List<ChatGroup> here, as the only instance is created in
	 * initData.
	 */
	class GroupmentListViewAdapter<T> extends AbstractListViewAdpapter<T>{
		
		public GroupmentListViewAdapter(Context context, T data) {
			super(context, data);
		}

		public List<ChatGroup> getListData(){
			// The cast holds because listview_data is the List<ChatGroup> passed at construction
			// or through setDatas.
			return (List<ChatGroup>)listview_data;
		}
		
		@Override
		public int getLayoutResourceId() {
			return R.layout.tab_contacts_groupment_item;
		}
		
		@Override
		public T getViewHolder(Context context, View view) {
			// The holder is returned through the adapter's type parameter with an unchecked cast,
			// because the declared return type is T.
			return (T)new ViewHolder(context, view);
		}

		public class ViewHolder extends AbstractViewHolder{
			Context context;
			private CircularImageView tab_contatcs_item_icon;
			private TextView tab_contatcs_item_title,
			tab_contatcs_groupment_item_hint;
			
			private ChatGroup data;
			
			public ViewHolder(Context context, View view) {
				super(view);
				this.context = context;
			}

			@Override
			public void initUIView(View view) {
				this.tab_contatcs_item_title = (TextView) view
						.findViewById(R.id.tab_contatcs_groupment_item_title);
				this.tab_contatcs_item_icon = (CircularImageView) view
						.findViewById(R.id.tab_contatcs_groupment_item_icon);
				this.tab_contatcs_groupment_item_hint = (TextView) view
						.findViewById(R.id.tab_contatcs_groupment_item_hint);
				
				// The icon is forced visible on every inflated row, whatever the layout default
				// is.
				this.tab_contatcs_item_icon.setVisibility(View.VISIBLE);
			}
			/**
			 * The method's own <T> hides the adapter's T, which is what the suppressed warning
			 * refers to; itemData is expected to be a ChatGroup.
			 */
			@SuppressWarnings("hiding")
			@Override
			public <T> void reSetData(T itemData) {
				this.data = (ChatGroup)itemData;
				tab_contatcs_item_title.setText(data.getName());
				
				int count = data.getCount();
				tab_contatcs_groupment_item_hint.setVisibility(View.VISIBLE);
				// A count of 12 is shown as "12人".
				tab_contatcs_groupment_item_hint.setText(count + "人");
                
                tab_contatcs_item_icon.setTag(data.getGroupId());
                
           	 	// Members are looked up by the adapter's current position, so mMemberAlldatas must
           	 	// have an entry for every row, in the same order as the adapter's groups.
           	 	List<GroupHeadImgUtils.GroupMember> members = GroupmentView.this.mMemberAlldatas.get(GroupmentListViewAdapter.this.position);
                // 这里是为了更新群头像 
                GroupHeadImgUtils.Builder builder = new GroupHeadImgUtils.Builder(context);
                // The composite avatar uses ARGB_8888 while member images use the lighter
                // ARGB_4444; the group id is the save key, and group_default_head is the fallback
                // bitmap.
                builder
                                        .setDefaultBitmap(context.getResources(),
                                        		R.drawable.group_default_head)
                                        .setConfig(Bitmap.Config.ARGB_8888)
                                        .setMemberConfig(Bitmap.Config.ARGB_4444)
                                        .setSaveKey(data.getGroupId())
                                        .addGroupMembers(members)
                                        .setImageView(tab_contatcs_item_icon)
                                        .build();
			}
		}
	}

	 /**
	  * One member list per group, index-aligned with mChatGroupList and read by
	  * ViewHolder.reSetData.
	  */
	 List<List<GroupHeadImgUtils.GroupMember>> mMemberAlldatas = new ArrayList<List<GroupHeadImgUtils.GroupMember>>();
	public void setChatGroupList(List<ChatGroup> chatGroupList) {
		this.mChatGroupList = chatGroupList;
		// A fresh list is built on each call, so entries for groups from an earlier call never
		// shift the alignment.
		mMemberAlldatas = new ArrayList<List<GroupHeadImgUtils.GroupMember>>();
		for (ChatGroup data : mChatGroupList) {
			 List<GroupHeadImgUtils.GroupMember> members = new ArrayList<GroupHeadImgUtils.GroupMember>();
             // 获取群成员
             Map<String, String> groupMember = ChatGroupUtil
                                     .getAllGroupMembers(data
                                                     .getGroupId());
             // A group listed but not (or no longer) in the database has no members to show.
             if (groupMember == null) {
                 groupMember = Collections.emptyMap();
             }
             // 循环添加群成员
             Iterator<Map.Entry<String, String>> iterator = groupMember
                                     .entrySet().iterator();
             while (iterator.hasNext()) {
                     Map.Entry<String, String> entry = iterator.next();
                     String userid = entry.getKey();
                     String userName = entry.getValue();
                     // 添加群成员
                     GroupHeadImgUtils.GroupMember newGroupMember = new GroupHeadImgUtils.GroupMember(
                                     userid, userName, null);
                     // Only id and name come from the member map; the third GroupMember argument
                     // is always null here.
                     members.add(newGroupMember);
             }
             mMemberAlldatas.add(members);
		}
	}
	
	public void refresh(){
		// Passes the list stored by setChatGroupList, or the empty list from initData if none was
		// set.
		mListviewAdapter.setDatas(mChatGroupList);
	}

	public MySearchBar getAddress_search_bar() {
		return mSearchBar;
	}
	
	public List<ChatGroup> getListData(){
		return getListviewAdapter().getListData();
	}
	
	public void notifyListviewAdapter(){
		mListviewAdapter.notifyDataSetChanged();
	}
	private CallbackInterface mOnItemClickCallback;
	private AdapterView.OnItemClickListener OnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			// The clicked ChatGroup is taken from the adapter at the clicked position; a callback
			// must be set beforehand, as it is called without a null check.
			ChatGroup data = (ChatGroup)parent.getAdapter().getItem(position);
			mOnItemClickCallback.onCallback(data);
		}
	};
	
	public GroupmentListViewAdapter<List<ChatGroup>> getListviewAdapter() {
		return mListviewAdapter;
	}
	
	/**
	 * Both top-bar buttons share one listener, so the caller must tell them apart by the clicked
	 * view.
	 */
	public void initListener(OnClickListener listener){
		this.mListView.setOnItemClickListener(OnItemClick);
		this.mTopbar.getLeft_btn().setOnClickListener(listener);
		this.mTopbar.getRight_btn().setOnClickListener(listener);
	}
	
	public void updateCount(String groupId) {
		// Linear scan that stops at the first matching id; only that group's count is reloaded
		// through ChatGroupUtil, the list entry is updated in place and the list redrawn.
		for (int i = 0; i < mChatGroupList.size(); i++) {
			ChatGroup chatGroup = mChatGroupList.get(i);
			if (chatGroup.getGroupId().equals(groupId)) {
				ChatGroup group = ChatGroupUtil
						.getOneChatGroup(groupId);
				chatGroup.setCount(group.getCount());
				notifyListviewAdapter();
				break;
			}
		}

	}

	/**
	 * @param imid
	 *            刷新群聊列表
	 */
	public void refreshListItem(String imid) {
		// Looks for the first group whose members contain imid; the list is redrawn only when such
		// a group is found, and nothing happens when mChatGroupList is null.
		int location = -1;
		if (mChatGroupList != null) {
			for (ChatGroup msg : mChatGroupList) {
				if (msg.getMembers().contains(imid)) {
					location = mChatGroupList.indexOf(msg);
					break;
				}
			}
			if (location == -1) {
			} else {
				notifyListviewAdapter();
			}

		}
	}
}
