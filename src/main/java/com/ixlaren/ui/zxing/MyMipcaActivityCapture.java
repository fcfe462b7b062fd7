/*
 * Runs the QR scanner screen on top of the shared capture activity: onCreate builds the top bar,
 * whose back label comes from the launching intent, and registers this activity as the scan result
 * callback. A decoded result reaches scan_sucess, which shows a confirmation dialog with the text;
 * confirming opens that text as a URL in the web view activity. A failed scan reaches scan_failed,
 * which shows a notice dialog instead. Both dialogs are built on first use and reused, and the
 * confirm action reads the scanResult field when clicked so a reused dialog opens the newest
 * result.
 */
package com.ixlaren.ui.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.app.zxing.MipcaActivityCapture;
import com.app.zxing.camera.CameraManager;
import com.app.zxing.camera.ResultCallback;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;

/**
 * 二维码拍照(重构)
 */
public class MyMipcaActivityCapture extends MipcaActivityCapture implements ResultCallback, View.OnClickListener {

    /**
     * 头部
     */
    private TopNavigationBarView mTopbar;

    /**
     * 上个页面传入的返回按钮文字
     */
    private String backButtonDesc = "";

    /**
     * Created lazily in showDialog and showNoFindQrCodeDialog and then kept for the life of the
     * activity.
     */
    private ChatBaseDialog customDialog;
    private ChatBaseDialog noFindQrCodeDialog;

    /**
     * 当前扫描结果，供确认按钮打开
     */
    private String scanResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toscan);
        mTopbar = (TopNavigationBarView) findViewById(R.id.topbar_scancode);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, so this replaces the empty
            // default with null in that case.
            backButtonDesc = intent.getStringExtra(TopNavigationBarView.bound_String_backDesc);
        }
        mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0,
                getResources().getString(R.string.to_scanning), "", 0, 0);
        mTopbar.getLeft_btn().setOnClickListener(this);
        // Routes the base scanner's outcomes to scan_sucess and scan_failed below; without it
        // neither dialog would appear.
        setmResultCallback(this);
    }

    /***************************
     * 按钮事件
     ***************************/

    boolean isLightOff = true;
    //点击事件打开图库
    public void photo_Click(View v) {
        chooseImage();
    }

    //点击事件开灯
    public void light_up_Click(View v) {
        // The flag is only changed here and starts true, so the first tap turns the light on and
        // each later tap flips it.
        if (isLightOff) {
            CameraManager.get().turnLightOn();
            isLightOff = false;
        } else {
            CameraManager.get().turnLightOff();
            isLightOff = true;
        }
    }

    /**
     * 显示没有发现二维码的dialog
     * @param content
     */
    private void showNoFindQrCodeDialog(String content) {
        // The body text is applied only when the dialog is first built; later calls show the text
        // from that first call.
        if (noFindQrCodeDialog == null) {
            noFindQrCodeDialog = new ChatBaseDialog(this, true, true);
            noFindQrCodeDialog.setTitle("提示");
            noFindQrCodeDialog.setTitleLineVisible(View.GONE);
            noFindQrCodeDialog.setBodyText(content);
            noFindQrCodeDialog.setCancelVisible(View.GONE);
        }
        noFindQrCodeDialog.show();
    }
    /**
     * 显示dialog
     * @param resultString
     */
    private void showDialog(final String resultString) {
        // Kept in a field because the OK listener is created only once; reading the field at click
        // time opens the latest result, not the first one.
        scanResult = resultString;
        if (customDialog == null) {
            customDialog = new ChatBaseDialog(this, true, true);
            customDialog.setTitle("是否打开链接");
            customDialog.setTitleLineVisible(View.GONE);
            customDialog.setBodyText(resultString);
            customDialog.setOKListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", scanResult);
                    bundle.putBoolean("isShownTopBar", true);
                    ActivityHelper.toAct(MyMipcaActivityCapture.this, WebViewJSBridgeActivity.class, bundle);
                }
            });
        } else {
            // A reused dialog needs only its body refreshed, since its listener already reads
            // scanResult.
            customDialog.setBodyText(resultString);
        }
        customDialog.show();
    }


    @Override
    public void finish() {
        super.finish();
        // Adds the slide-out exit animation to every finish, including the top bar back button.
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
    }

    @Override
    public void onClick(View view) {
        // Only the top bar's left button is handled; other views passed here are ignored.
        if (mTopbar != null && view == mTopbar.getLeft_btn()) {
            finish();
        }
    }

    @Override
    public void scan_sucess(String resultString) {
        showDialog(resultString);
    }

    @Override
    public void scan_failed() {
        showNoFindQrCodeDialog("未发现二维码图片");
    }
}
