/*
 * Search-result adapter that adds an add-friend button to colleague rows, on top of the row
 * binding in SearchBackAdapter. setAddfriendsBtnVisible decides from the signed-in user id and the
 * stored relation whether the button shows. initListener wires the button to open
 * AddFriendValidateFragement with the colleague's userId and name, and then notifies the optional
 * addbtnCallback. Both methods work on the inherited holder hodle.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.AddFriendValidateFragement;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.List;

/**
 * 加好友的搜索结果：同事行显示“添加”按钮（自己、已是好友的除外），点击进入好友验证页
 */
public class AddFriendsSearchAdapter<T> extends SearchBackAdapter<T> {

	private CallbackInterface addbtnCallback;
	private Context context;

	public AddFriendsSearchAdapter(Context context, Object groupList, List<T> ChildrenList) {
		super(context, groupList, ChildrenList);
		this.context = context;
	}

	public void setAddbtnCallback(CallbackInterface addbtnCallback) {
		this.addbtnCallback = addbtnCallback;
	}

	@Override
	protected void setAddfriendsBtnVisible(int visible, Colleague mColleague) {
		// Visibility is worked out here rather than taken from the visible argument. The button
		// starts hidden and is shown only for someone other than the current user who has no
		// stored relation or a relation other than 1.
		int show = View.GONE;
		if (mColleague != null && !BusinessBroadcastUtils.USER_VALUE_USER_ID.equals(mColleague.getUserId())) {
			RelationColleague relation = RelationColleagueUtil.getRelationColleague(mColleague.getUserId());
			if (relation == null || relation.getRelation() != 1) {
				show = View.VISIBLE;
			}
		}
		hodle.contatcs_complete_item_addfriendsbtn.setVisibility(show);
	}

	@Override
	protected void initListener(final Colleague mColleague) {
		// A row without a colleague gets no new listener.
		if (mColleague == null) {
			return;
		}
		hodle.contatcs_complete_item_addfriendsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", mColleague.getUserId());
				bundle.putString("name", mColleague.getName());
				bundle.putString(TopNavigationBarView.bound_String_backDesc,
						context.getResources().getString(R.string.addfrend));
				// The context is cast to FragmentActivity, so this adapter has to be built with
				// one. The validate page also receives the back-label text under
				// bound_String_backDesc.
				FragmentHelper.showFrag((FragmentActivity) context, R.id.main_fragment_layout,
						new AddFriendValidateFragement(), bundle);
				// The callback runs after the fragment is shown and receives the chosen colleague.
				if (addbtnCallback != null) {
					addbtnCallback.onCallback(mColleague);
				}
			}
		});
	}
}
