/*
 * Server settings screen that shows the configured socket server IP in an edit field and pops back
 * when the top bar's back button is tapped.
 */
package com.ixlaren.ui.my.fragment;

import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.edittext.BoundEditText;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ConfigUtil;

public class ServerSettingsFragement extends BaseFragment implements
		View.OnClickListener {

	private TopNavigationBarView mTopbar;
	private BoundEditText ipEditText;
	
	@Override
	public int getLayoutResId() {
		return R.layout.activity_app_setting;
	}

	@Override
	public void initFragment() {
		// The base initFragment runs first, then views and the listener are set up; this screen
		// has no separate data step.
		super.initFragment();
		initUIView();
		initListener();
		
	}

	@Override
	public void initUIView() {
		mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_server_settings);
		ipEditText=(BoundEditText)getViewById(R.id.et_adress_ip);
		// The back button is given text but no icon, and the title comes from a string resource.
		mTopbar.initView(getResources().getString(R.string.back), 0, 0,
				getResources().getString(R.string.set_server_info),
				"", 0, 0);
		// The field is prefilled with the IP currently held in ConfigUtil.
		ipEditText.setText(ConfigUtil.MESSAGE_SOCKET_SERVICE_IP);
	}
    
	@Override
	public void initListener() {
		super.initListener();
		mTopbar.getLeft_btn().setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {

	}

	@Override
	public void onClick(View v) {
		
		// Only the left button is wired in initListener, so it is the only click handled here.
		if (v==mTopbar.getLeft_btn()) {
			String editText=ipEditText.getText().toString();
			
			FragmentHelper.popBackFragment(getActivity());
		} 
	}
	

}
