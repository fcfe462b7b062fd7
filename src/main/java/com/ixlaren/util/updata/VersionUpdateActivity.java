/*
 * Checks whether a newer app version is available and, if so, offers to download and install it.
 * The new version and the download URL arrive as intent extras, and isUpdata compares the new
 * version with the installed one; when it is newer, BroadcastHandler shows the dialog unless the
 * user declined earlier the same day. Accepting starts VersionService and downloads the APK under
 * a temporary name; the download callbacks post to handler, which writes the static
 * loading_process that the service polls. On success the file size is checked against
 * Content-Length before the file is renamed and the package installer is opened. loading_process
 * and dialog are static and shared across instances and with the service.
 */
package com.ixlaren.util.updata;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.miracle.app.bean.FileNetReq;
import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.business.version.VersionManager;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.widget.PopView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.UpdataUtils;

import java.io.File;

import org.apache.http.Header;

/**
 * 检查是否有新版本，如果有则提示下载安装。
 */
public class VersionUpdateActivity extends ActivityGroup {
    /**
     * Taken from the Content-Length header of the finished download; it stays 0 if that header is
     * absent, which skips the size check.
     */
    long ServerFileSize;

    /**
     * Percent from 0 to 100, written by handler case 1 and polled by VersionService.
     */
    public static int loading_process = 0;

    /**
     * Static so a dialog left from another instance can be dismissed before a new one is shown.
     */
    public static Dialog dialog = null;

    /**
     * Kept so the failure path can stop the same service that Beginning started.
     */
    private Intent Serviceintent;

    String currentVersionCode;// 当前版本
    String newVersionCode;// 新版本

    String downUrl = "";
    boolean isOnLineUpdata = false;

    FileNetReq fileNetReq;

    /**
     * 用户取消升级后，当天不再提示，之后的日期再次提示
     */
    @SuppressLint("HandlerLeak")
    private Handler BroadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Set by the "later" button; 0 means the user has never declined, so the prompt is
            // shown.
            long updataTime = UpdataUtils.getInstance().getCancelUpdataTime(
                    VersionUpdateActivity.this);
            if (updataTime == 0) {
                // 用户还没点过取消升级
                // 弹出升级提示
                UpdataDialog(VersionUpdateActivity.this, "");
            } else {
                String curTimeStr = TimeUtils.getCurr_YMR_String();

                String updataTimeStr = TimeUtils.getNormalTime(updataTime);

                // With the dashes removed, both days parse to integers that can be compared
                // directly.
                curTimeStr = curTimeStr.replace("-", "");
                updataTimeStr = updataTimeStr.replace("-", "");
                int curTimeInt = Integer.parseInt(curTimeStr);
                int updataTimeInt = Integer.parseInt(updataTimeStr);

                // Only a strictly later day prompts again; on the same day as the decline the
                // activity just finishes.
                if (curTimeInt > updataTimeInt) {
                    // 弹出升级提示
                    UpdataDialog(VersionUpdateActivity.this, "");
                } else {
                    finish();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_layout_main);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String versionCode = getIntent().getStringExtra("newVersionCode");
            currentVersionCode = ApkUtils.getInstance(this).getVersionName();
            downUrl = getIntent().getStringExtra("downUrl");
            isOnLineUpdata = getIntent().getBooleanExtra("isOnLineUpdata",
                    false);
            isUpdata(versionCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Starting the service keeps the progress notification going after the screen closes.
        Intent updataServiceIntent = new Intent(this, VersionService.class);
        startService(updataServiceIntent);
        closeDialog();
    }

    /**
     * 获得版本号和当前版本号作比较
     *
     * @param version
     */
    public void isUpdata(String version) {
        this.newVersionCode = version;
        // Resets shared progress so the service does not see 100 left over from an earlier
        // download and stop at once.
        loading_process = 0;
        if (version == null || version.equals("")) {
            finish();
            return;
        }
        if (currentVersionCode == null || currentVersionCode.equals("")) {
            finish();
            return;
        } else {
            try {
                int isUpdata = VersionManager.compareVersion(
                        currentVersionCode, version);
                // A negative result means the installed version is older; the dialog is shown
                // through a posted message, so it appears after onCreate returns.
                if (isUpdata < 0) {// 需要更新
                    Message msg = BroadcastHandler.obtainMessage();
                    BroadcastHandler.sendMessage(msg);
                    System.out.println("需更新,最新版本为:" + version);
                    // Records the pending version in preferences and broadcasts has_new_version;
                    // the opposite branch stores false and broadcasts is_new_version.
                    SpUtils.putBoolean(this, "about_new_version", true);
                    MainFragmentActivity.hasOnclickMy = false;
                    BusinessBroadcastUtils.sendBroadcast(this, "has_new_version", null);
                } else if (isUpdata >= 0) {// 不需要更新
                    BusinessBroadcastUtils.sendBroadcast(this, "is_new_version", null);
                    System.out.println("不需要更新,当前版本为最新版本:" + currentVersionCode + " 传参版本号为:"
                            + version);
                    SpUtils.putBoolean(this, "about_new_version", false);
                    finish();
                }

            } catch (Exception e) {
                // Any exception in the comparison or the calls after it closes the activity
                // without a prompt.
                finish();
            }
        }

    }

    /**
     * 更新提示dialog
     */
    public void UpdataDialog(Context context, String updataContent) {
        String appName = ApkUtils.getInstance(context).getApplicationName();
        PopView popView = new PopView(context);
        popView.setTitle("发现新版本" + appName);
        popView.setContent(
                "当前版本：" + currentVersionCode + "\n最新版本：" + newVersionCode + "\n"
                        + "需要现在更新 " + appName + "?");
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        popView.setTwoButton("马上更新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "后台下载中...", Toast.LENGTH_LONG).show();
                // Beginning starts the download and calls finish itself; the finish below is a
                // second call on the same activity.
                Beginning();
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        }, "以后再说", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the decline time that BroadcastHandler compares against today's day.
                UpdataUtils.getInstance().setCancelUpdataTime(context);
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        popView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key closes the dialog and the activity; returning false leaves the
                // event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                }
                return false;
            }
        });
        // Replaces any dialog still showing, because the field is shared by every instance.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        dialog = new Dialog(context, com.app.coreutillib.R.style.common_dialog);
        dialog.setContentView(popView, layout);
        dialog.setCancelable(true);
        // Outside touches do not close the dialog, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @SuppressWarnings("deprecation")
    public void Beginning() {
        Serviceintent = new Intent(this,
                VersionService.class);
        // The service is started before the download; when downUrl is empty it still starts and
        // the activity simply finishes.
        startService(Serviceintent);
        if (downUrl != null && !downUrl.equals("")) {
            try {
                fileNetReq = new FileNetReq(downUrl);
                // No auto-rename keeps the fixed file name, so handler can rebuild the same path
                // from the request.
                fileNetReq.setAutoRename(false);
                fileNetReq.setContext(this);
                fileNetReq.setFilePath("" + getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
                // The ".tmp" name marks the file as unverified until the size check in case 2
                // passes.
                fileNetReq.setFileName("MEMessenger.apk.tmp");
                fileNetReq.setCallBack(new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Header[] heard1 = responseInfo.getAllHeaders();
                        for (Header header : heard1) {
                            // The header name is matched exactly and case-sensitively; if it
                            // repeats, the last value wins.
                            if (header.getName().equals("Content-Length")) {
                                ServerFileSize = Long.valueOf(header.getValue());
                            }
                        }
                        sendMsg(2, 0);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        sendMsg(-1, 0);

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // The product is computed as a long before the cast, e.g. 512 of 2048
                        // bytes gives 51200 / 2048 = 25; an unknown or zero total reports 0.
                        int c = total > 0 ? (int) ((current * 100) / total) : 0;
                        sendMsg(1, c);
                    }

                });
                FileNetWorkUtils.getInstance().downLoadFileFromNetwork(
                        VersionUpdateActivity.this, fileNetReq);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The activity finishes right after scheduling the download; the callbacks still post to
        // this instance's handler.
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 1:
                        loading_process = msg.arg1;
                        // Reaching 100 dismisses any dialog and finishes; installation happens
                        // separately in case 2.
                        if (loading_process == 100) {
                            closeDialog();
                        }
                        break;
                    case 2:
                        File temp = new File(fileNetReq.getFilePath() + "/" + fileNetReq.getFileName());
                        long tempSize = temp.length();
                        // The check runs only when the server size is known, e.g. Content-Length
                        // 1000 with a 900-byte file deletes the file and asks the user to download
                        // again.
                        if (ServerFileSize > 0 && tempSize != ServerFileSize) {
                            temp.delete();
                            ToastUtils.showShort(VersionUpdateActivity.this
                                    , "下载文件apk包不完整，请重新下载");
                        } else {
                            File apk = new File(fileNetReq.getFilePath()
                                    + "/MEMessenger.apk");
                            temp.renameTo(apk);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // From Android N a FileProvider content URI with the authority package
                            // name + ".viewers.fileprovider" is used; older versions use a plain
                            // file URI.
                            intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                            ? FileProvider.getUriForFile(VersionUpdateActivity.this,
                                                    getPackageName() + ".viewers.fileprovider", apk)
                                            : Uri.fromFile(apk),
                                    "application/vnd.android.package-archive");
                            // Lets the installer read the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                            closeDialog();
                        }
                        break;
                    case -1:
                        // On failure the notification is removed, the polling service is stopped
                        // and the partial temp file is deleted.
                        VersionService.cancelNotification();
                        stopService(Serviceintent);
                        Toast.makeText(VersionUpdateActivity.this, "网络出现问题，请稍后重新下载", Toast.LENGTH_SHORT).show();
                        File temp1 = new File(fileNetReq.getFilePath() + "/" + fileNetReq.getFileName());
                        temp1.delete();
                        closeDialog();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * what carries the event: 1 is progress with the percent in arg1, 2 is success and -1 is
     * failure.
     */
    private void sendMsg(int flag, int c) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = c;
        handler.sendMessage(msg);
    }

    private void closeDialog() {
        // Dismisses only a dialog that is showing, but always finishes the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }

}
