/*
 * Landing screen offering to create a corporation, join one through search, or view past
 * applications, each opened as a new fragment in the main container. Arriving with bound_type
 * "home" clears the saved password and ticket. A create or join success broadcast closes this
 * screen, and an HTTP error broadcast shows a toast.
 */
package com.ixlaren.ui.contacts.fragment.corporation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.corporation.join.CorporationApplyListFragment;
import com.ixlaren.ui.contacts.fragment.corporation.join.CorporationSearchFragment;

public class CorporationInitializeFragment extends BaseFragment implements
		View.OnClickListener {

	private TopNavigationBarView mTopbar;

	LinearLayout mCreateCompanyLayout;

	LinearLayout mJoinCompanyLinearLayout;

	public TextView mCheckRecorderTextView;

	private ProgressHUD mProgressHUD;

	@Override
	public int getLayoutResId() {
		return R.layout.common_login_join_company;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_manger);
		mCreateCompanyLayout = (LinearLayout) getViewById(R.id.ll_crate_company);
		mJoinCompanyLinearLayout = (LinearLayout) getViewById(R.id.ll_join_company);
		mCheckRecorderTextView = (TextView) getViewById(R.id.tv_check_recorder);
	}

	@Override
	public void initData() {
		Bundle mBundle = getArguments();
		mTopbar.initView(getResources().getString(R.string.back),
				R.drawable.public_topbar_back_arrow, 0, getResources()
						.getString(R.string.corporation), "", 0, 0);
		// Starts empty so that a call without arguments skips the credential reset.
		String type = "";
		if (mBundle != null) {
			type = mBundle.getString("bound_type");
		}
		// The emptiness check guards the comparison, since Bundle.getString returns null when the
		// key is absent.
		if (StringUtils.isNotEmpty(type) && type.equals("home")) {
			// Overwrites the stored password and ticket with empty strings in shared preferences.
			SpUtils.putString(getActivity(), "password", "");
			SpUtils.putString(getActivity(), "ticket", "");
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mTopbar.getLeft_btn().setOnClickListener(this);
		mCreateCompanyLayout.setOnClickListener(this);
		mJoinCompanyLinearLayout.setOnClickListener(this);
		mCheckRecorderTextView.setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// Either success broadcast returns to the previous screen; the non-short-circuit |
		// evaluates both comparisons, and type must not be null.
		if ((type.equals("Local_create_corproation_sucess"))
				| (type.equals("Local_join_corproation_sucess"))) {
			FragmentHelper.popBackFragment(getActivity());
		} else if (type.equals("HTTP_ERROR")) {
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			// The error payload's text is shown when present; otherwise the generic connection
			// error is shown.
			if (mode != null) {
				ToastUtils.show(getActivity(), mode.toString());
			} else {
				ToastUtils.show(getActivity(), getResources().getString(
						R.string.connet_error));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mJoinCompanyLinearLayout) {
			Bundle bundle = new Bundle();
			// Each target receives the container id it is shown in under "resourceId"; join and
			// create also get distinct bound_type values.
			bundle.putInt("resourceId", R.id.main_fragment_layout);
			bundle.putString("bound_type", "LoginJoinComapny");
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new CorporationSearchFragment(), bundle);
		} else if (v == mCreateCompanyLayout) {
			Bundle bundle = new Bundle();
			bundle.putInt("resourceId", R.id.main_fragment_layout);
			bundle.putString("bound_type", "LoginCreateComapny");
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new CorporationCreateFragment(), bundle);
		} else if (v == mCheckRecorderTextView) {//查看记录
			// The application record screen gets only the container id, with no bound_type.
			Bundle bundle = new Bundle();
			bundle.putInt("resourceId", R.id.main_fragment_layout);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new CorporationApplyListFragment(), bundle);
		}

		else if (v == mTopbar.getLeft_btn()) {
			// The back arrow pops this fragment, the same as a success broadcast.
			FragmentHelper.popBackFragment(getActivity());
		}
	}

}
