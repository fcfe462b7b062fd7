/*
 * Lets the user edit the list-server address, its port and the registration address, then saves
 * them and applies them on leaving. Fields are prefilled from preferences, and ConfigUtil defaults
 * are used when nothing is stored. The left top-bar button triggers saving. It validates the port,
 * clears the running flag of any Mina client runtime, and parses the address field as either a
 * bare server address or "server;registration address". Registration and find-password URLs are
 * then reset either from the part after the semicolon or from the registration field.
 */
package com.ixlaren.ui.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.business.message.send.account.findPassword.FindPassword;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

/**
 * <p>
 * 说明：设置服务器的ip和端口
 * </p>
 */
public class SettingActivity extends BaseScreenFragmentAct implements
        View.OnClickListener {

    /**标题栏*/
    private TopNavigationBarView mTopbar;

    /**
     * 服务器配置相关内容的控件
     */
    private EditText setip, mEtPort,registerAdressEditText;

    /**
     * 日志标签，用于区分打印语句
     */
    String TAG = SettingActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.login_setting_ui;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUIView();
        initData();
        initListener();
    }

    /**
     * 初始化界面控件，并填入已保存的或默认的服务器配置
     */
    @Override
    public void initUIView() {
        setHasCustomOutAnim(false);
        mTopbar = (TopNavigationBarView) getViewById(R.id.loginsetting_topbar);
        mTopbar.initView("保存设置", R.drawable.public_topbar_back_arrow, 0,
                "服务器设置", "", 0, 0);

        setip = (EditText) getViewById(R.id.setip);
        registerAdressEditText = (EditText) getViewById(R.id.et_register_adress);
        mEtPort = (EditText) getViewById(R.id.etPort);
        // A stored value wins over the default. Null or empty falls back to the ConfigUtil
        // constant, and the numeric default port is turned into text by concatenation.
        String ip = SpUtils.getString(this, ConfigUtil.list_server_iP);
        String port = SpUtils.getString(this, ConfigUtil.list_server_port);
        String registerAddress = SpUtils.getString(this,ConfigUtil.list_regigster_server);
        if (ip == null || ip.equals("")) {
            setip.setText(ConfigUtil.LIST_SERVICE_IP);
        } else {
            setip.setText(ip);
        }
        if (port == null || port.equals("")) {
            mEtPort.setText(ConfigUtil.HTTP_SERVICE_PORT + "");
        } else {
            mEtPort.setText(port);
        }

        // The registration field follows the same rule: a saved non-empty value, otherwise the
        // default address constant.
        if (StringUtils.isNotEmpty(registerAddress)) {
            registerAdressEditText.setText(registerAddress);
        }else {
            registerAdressEditText.setText(ConfigUtil.CA_SERVICE_ADDRESS);
        }
    }

    /**
     * 初始化数值
     */
    @Override
    public void initData() {
    }

    /**
     * 初始化监听事件
     */
    @Override
    public void initListener() {
        // Only the left top-bar button gets a listener, and onClick saves only when that button is
        // the source.
        mTopbar.getLeft_btn().setOnClickListener(this);
    }

    /**
     * @param v
     *            view
     */
    @Override
    public void onClick(View v) {
        if (v == mTopbar.getLeft_btn()) {
            String ip;
            String port;
            KeyboardUtils.hideSoftInput(this);
            // An empty port is allowed. Non-empty text must parse as an int, otherwise a toast is
            // shown and the screen stays open without saving anything.
            port = mEtPort.getText().toString().trim();
            if (!StringUtils.isEmpty(port)) {
                try {
                    Integer.parseInt(port);
                } catch (NumberFormatException e) {
                    ToastUtils.show(this, "端口格式不正确!");
                    return;
                }
            }
            // The running flag is cleared on an existing Mina client runtime before any server
            // setting changes.
            if (SocketMessageUtil.mMinaClientRuntime != null)
                SocketMessageUtil.mMinaClientRuntime.isRuning = false;

            ip = setip.getText().toString().trim();
            // The port is read again from the same field that was validated above, so the parseInt
            // calls below cannot throw.
            port = mEtPort.getText().toString().trim();
            if (port != null) {
                // The port is saved even when empty. In that case reSetListServerIp is skipped on
                // every branch below.
                SpUtils.putString(this, ConfigUtil.list_server_port, port);
            }
            if (ip != null) {

                // 格式为 "服务器ip;注册地址"
                if (ip.contains(";")) {
                    // String.split drops trailing empty strings: "a;b" gives 2 parts, "a;" gives
                    // 1, and "a;b;c" gives 3. Three parts takes the code:1 toast with nothing
                    // saved for the address, yet the screen still finishes below.
                    String[] temp = ip.split(";");
                    if (temp != null) {
                        if (temp.length == 2) {
                            if (!StringUtils.isEmpty(port)) {
                                ConfigUtil.reSetListServerIp(this, temp[0],
                                        Integer.parseInt(port));
                            }
                            FindPassword.reSetfindPasswordUrl(temp[1]);
                            // A non-empty argument is saved to preferences and the Register URL
                            // is reset to it.
                            resetRgisterAddress(temp[1]);
                            // The whole field text, including the ";" part, is stored, so the same
                            // text reappears when the screen is reopened.
                            SpUtils.putString(this, ConfigUtil.list_server_iP, ip);

                        } else if (temp.length == 1) {

                            // 没有注册地址，使用输入框中的注册地址
                            resetRgisterAddress("");

                            // A single part means there was a trailing semicolon, so the server
                            // address is temp[0] and the registration URL comes from the field.
                            if (!StringUtils.isEmpty(port)) {
                                ConfigUtil.reSetListServerIp(this, temp[0],
                                        Integer.parseInt(port));
                            }
                            SpUtils.putString(this, ConfigUtil.list_server_iP, ip);


                        } else {
                            ToastUtils.show(this, "服务器ip格式不正确!code:1");
                        }
                    } else {
                        ToastUtils.show(this, "服务器ip格式不正确!code:2");
                    }

                } else {

                    // 没有带有;号，使用输入框中的注册地址
                    resetRgisterAddress("");

                    if (!StringUtils.isEmpty(port)) {
                        ConfigUtil.reSetListServerIp(this, ip,
                                Integer.parseInt(port));
                    }
                    SpUtils.putString(this, ConfigUtil.list_server_iP, ip);

                }

            }
            // Reached on every path that passes port validation, including the toast branches, so
            // the screen always closes after saving.
            SettingActivity.this.finish();
        }
    }

    /**
     * 重置注册接口地址
     * @param registerUrl
     */
    private void resetRgisterAddress(String registerUrl) {
        // Records whether the caller supplied the URL. This decides the http prefix and whether
        // FindPassword is reset here.
        boolean hasresetUrl = true;
        if (StringUtils.isEmpty(registerUrl)) {
            hasresetUrl = false;
            // Falls back to the registration field. If that is also empty, nothing is stored or
            // reset.
            registerUrl = registerAdressEditText.getText().toString().trim();
            if (StringUtils.isEmpty(registerUrl)){
                return;
            }
        }
        SpUtils.putString(this, ConfigUtil.list_regigster_server, registerUrl);
        if (!hasresetUrl & !registerUrl.contains("http://")) {
            registerUrl = "http://"+registerUrl;
        }
        Register.reSetRegisterUrl(registerUrl);
        if (!hasresetUrl) {
            // For a supplied URL the caller has already reset FindPassword, so only the field
            // fallback resets it here.
            FindPassword.reSetfindPasswordUrl(registerUrl);
        }

    }


    /**
     * 接收广播消息
     *
     * @param type    Type
     * @param message message
     */
    @Override
    public void getBroadcastReceiverMessage(String type, Object message) {
    }

}
