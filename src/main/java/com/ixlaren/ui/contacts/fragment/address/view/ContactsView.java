/*
 * Builds the contacts tab: it inflates a top bar and a SideBarListView, then places a
 * ContactsHeadView as the list header. setListViewData fills the list from the local database. It
 * reads every RelationColleague row, keeps those with relation 1, looks up each matching
 * Colleague, and turns it into a PinySimpleData with a name, a user id and an image URL. Item taps
 * go to the callback set through setOnListItemClickCallback; the top bar's right button gets the
 * listener from setListener.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.android.miracle.widget.listview.sidebarListview.SideBarListView;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.view.ContactsHeadView;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsView extends LinearLayout {

	private TopNavigationBarView mTopbar;// 自定义View
	private ContactsHeadView mHeadListView;// head视图
	SideBarListView mSideBarListView;// 侧拉视图
	private List<PinySimpleData> mDatas;
	private CallbackInterface mOnListItemClickCallback;

	public ContactsView(Context context) {
		this(context,null);
	}

	public ContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initListener();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts, this, true);
		mTopbar=(TopNavigationBarView) findViewById(R.id.tab_contact_topbar);
		mHeadListView=new ContactsHeadView(getContext());
		mSideBarListView=(SideBarListView) findViewById(R.id.sidebarLV);
		mSideBarListView.addHeaderView(mHeadListView);
		mSideBarListView.setFooterViewVisable(true);
	}
	
	public ContactsHeadView getHeadListView(){
		return mHeadListView;
	}
	
	/**
	 * The footer is visible after initView; this ties both the sidebar and the footer to whether
	 * the view sits on the home fragment.
	 */
	public void setIsHomeFragment(boolean isHomeFragment){
		mSideBarListView.setSidebarVisable(isHomeFragment);
		mSideBarListView.setFooterViewVisable(isHomeFragment);
	}
	
	public SideBarListView getSideBarListView(){
		return mSideBarListView;
	}
	/**
	 * The first call creates the list; later calls clear and refill the same list object before
	 * passing it to setDatas again.
	 */
	public void setListViewData(){
		if (mDatas == null) {
			mDatas = new ArrayList<>();
		} else {
			mDatas.clear();
		}
		List<RelationColleague> relationColleagueList=DbUtil.queryAllData(DbTableUtil.getTableName(RelationColleague.class), RelationColleague.class);
		if(relationColleagueList!=null){
			for (int i = 0; i < relationColleagueList.size(); i++) {
				// Only relation 1 entries are listed, and ids with no Colleague record are
				// skipped, so the list can be shorter than the table.
				if (relationColleagueList.get(i).getRelation() == 1) {

					String userId = relationColleagueList.get(i).getUserId();
					Colleague mColleague = ColleagueUtil.getColleague(userId);
					if (mColleague != null) {
						PinySimpleData mPerson = setPersonBean(mColleague);
						mDatas.add(mPerson);
					}
				}
			}
		}
		mSideBarListView.setDatas(mDatas);
	}
	
	private PinySimpleData setPersonBean(Colleague mColleague) {
		PinySimpleData data = new PinySimpleData();
		data.setText(mColleague.getName());
		data.setUserId(mColleague.getUserId());
		// The image URL here is built from the colleague's headImg field, not from the user id.
		String img = ConfigUtil.getUserIdImgUrl(true, mColleague.getHeadImg());
		data.setImg(img);
		return data;
	}
	
	/**
	 * @Description 更新列表项信息
	 * @param id 用户ID
	 */
	public void refreshListItem(String id) {
		// location only records whether the id was found. A match refreshes the whole list, while
		// an unknown id, or a call before setListViewData, does nothing.
		if (mDatas != null) {
			int location = -1;
			// 查找指定id的联系人所在位置
			for (PinySimpleData msg : mDatas) {
				if (msg.getUserId().equals(id)) {
					location = mDatas.indexOf(msg);
					break;
				}
			}
			if (location != -1) {
				mSideBarListView.refresh();
			}
		}
	}
	
	public void refresh(){
		mSideBarListView.refresh();
	}
	
	private void initListener(){
		mSideBarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The raw position is checked against the data size and forwarded unchanged. With
				// 3 entries, positions 0 to 3 reach the callback and higher ones are dropped.
				if (mOnListItemClickCallback != null&&position<=mSideBarListView.getDatas().size()) {
					mOnListItemClickCallback.onCallback(parent, position);
				}
			}
		});
	}
	public void setListener(OnClickListener l){
		mTopbar.getRight_btn().setOnClickListener(l);
	}

	public void setOnListItemClickCallback(CallbackInterface onListItemClickCallback) {
		mOnListItemClickCallback = onListItemClickCallback;
	}

	public TopNavigationBarView getTab_contact_topbar() {
		return mTopbar;
	}
}
