/*
 * Shows the account id from a finished registration and sends the user back to login. initFragment
 * calls initUIView, initData and initListener in that order, so the views are looked up before
 * initData fills them and before the button gets its listener. The id comes from the "id"
 * argument. Pressing the login button clears every fragment from the activity and then broadcasts
 * "local_Register_EXIT_LOGIN" with a LoginPerson that carries that id.
 */
package com.ixlaren.ui.common.fragment.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 注册成功 Fragment：显示注册的账号，点击按钮回到登录界面并填入该账号
 */
public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TopNavigationBarView mTopbar;
    private TextView idTextView;
    private Button loginButton;
    private String loginId;

    @Override
    public int getLayoutResId() {
        return R.layout.common_register_success;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);
        idTextView = (TextView) getViewById(R.id.tv_register_id);
        loginButton = (Button) getViewById(R.id.bt_register_login);
    }

    @Override
    public void initData() {
        // The top bar shows only the centre title text; the empty strings and zero resource ids
        // leave the side buttons without text or icons.
        mTopbar.initView("", 0, 0, getResources().getString(R.string.register_success), "", 0, 0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments loginId stays null, and that null is what is shown and later put
            // into the broadcast LoginPerson.
            loginId = bundle.getString("id");
        }
        idTextView.setText(loginId);
    }

    @Override
    public void initListener() {
        super.initListener();
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fragment is the click listener only for loginButton, but the check still keeps any
        // other view from clearing fragments or broadcasting.
        if (v == loginButton) {
            LoginPerson loginPerson = new LoginPerson();
            loginPerson.setLoginId(loginId);
            // 先关闭注册界面，登录界面收到广播后填入账号
            FragmentHelper.cleanAllFragement(getActivity());
            BusinessBroadcastUtils.sendBroadcast(getActivity(), "local_Register_EXIT_LOGIN", loginPerson);
        }
    }

    /**
     * No broadcasts are handled on this page, so the method is left empty.
     */
    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
    }
}
