/*
 * Shows a corporation management menu with four entries, and each entry opens another screen in
 * R.id.main_fragment_layout. initFragment looks up the views, sets up the top bar and then wires
 * the clicks. For every entry, onClick builds a new Bundle holding mLoginPerson under "person" and
 * the container id under "resourceId", then shows the target fragment with it.
 */
package com.ixlaren.ui.contacts.fragment.corporation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.corporation.join.CorporationApplyListFragment;
import com.ixlaren.ui.contacts.fragment.corporation.join.CorporationSearchFragment;

public class CorporationMangerFragment extends MyBaseFragment implements View.OnClickListener {

	private TopNavigationBarView mTopbar;
	LinearLayout mCreateCompanyLayout;
	LinearLayout mJoinCompanyLayout;
	LinearLayout mJoinCompanyGroupLayout;
	/**
	 * Created in initData as a new LoginPerson and passed to every screen this menu opens; nothing
	 * in this class fills it in.
	 */
	public LoginPerson mLoginPerson;
	public TextView mCheckRecorderTextView;
	
	@Override
	public int getLayoutResId() {
		return R.layout.tab_contacts_corporation_manger;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mTopbar=(TopNavigationBarView) getViewById(R.id.topbar_manger);
		mCreateCompanyLayout=(LinearLayout) getViewById(R.id.ll_crate_company);
		mJoinCompanyLayout=(LinearLayout) getViewById(R.id.ll_join_company);
		mJoinCompanyGroupLayout=(LinearLayout) getViewById(R.id.ll_join_company_group);
		mCheckRecorderTextView=(TextView) getViewById(R.id.tv_check_recorder);
	}

	@Override
	public void initData() {
		mLoginPerson=new LoginPerson();
		// The top bar gets a back arrow and the management title, with empty text on the right.
		mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.corporation_manger), "", 0, 0);
	}

	@Override
	public void initListener() {
		mCreateCompanyLayout.setOnClickListener(this);
		mJoinCompanyGroupLayout.setOnClickListener(this);
		mJoinCompanyLayout.setOnClickListener(this);
		mCheckRecorderTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The create row opens CorporationCreateFragment. The join-company row and the join-group
		// row both open CorporationSearchFragment. The records link opens
		// CorporationApplyListFragment.
		if (v==mCreateCompanyLayout) {
			Bundle bundle = new Bundle();
			// The same person object goes into each bundle as a Serializable, along with the id of
			// the container the target is shown in.
			bundle.putSerializable("person", mLoginPerson);
			bundle.putInt("resourceId", R.id.main_fragment_layout);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new CorporationCreateFragment(), bundle);
		} else if (v==mJoinCompanyLayout) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("person", mLoginPerson);
			bundle.putInt("resourceId", R.id.main_fragment_layout);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new CorporationSearchFragment(), bundle);
		} else if (v==mJoinCompanyGroupLayout) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("person", mLoginPerson);
			bundle.putInt("resourceId", R.id.main_fragment_layout);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new CorporationSearchFragment(), bundle);
		} else if (v==mCheckRecorderTextView) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("person", mLoginPerson);
			bundle.putInt("resourceId", R.id.main_fragment_layout);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new CorporationApplyListFragment(), bundle);
		} else if (v==mTopbar.getRight_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		}
		
	}
	
	
}
