/*
 * Bridges JavaScript in an embedded web view to native features. Each @JavascriptInterface method
 * receives a JS callback function name and a JSON string, parses the request (usually its "data"
 * object), and then either answers at once through WebActivityCallBackInterface or starts native
 * work such as location lookup, file picking, downloads or uploads. Asynchronous paths store the
 * handler name in currentJSCallBackHandler so that later results, such as upload summaries, reach
 * the right function. Downloads share downloadRequest, httpHandler and progressHUD, so one
 * progress dialog and one cancel target are tracked at a time. The callback interface must be set
 * before any bridge call, and the context must be an Activity because several helpers cast it.
 */
package com.ixlaren.ui.myapp.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.bean.FileLoadBean;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileIntentUtils;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.BeanResolveUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.permissions.PermissionsActivity;
import com.android.miracle.permissions.PermissionsChecker;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.tables.AppResFileMapping;
import com.ixlaren.business.db.util.AppResFileMappingUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.ui.chat.map.persenter.IMapBussinessPersenter;
import com.ixlaren.ui.chat.map.persenter.MapBussinessPersenterImpl;
import com.ixlaren.ui.chat.map.view.IMapUIView;
import com.ixlaren.ui.myapp.activity.DownloadFileData;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.JsCallLocalMethodUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * 微应用与页面JS通信的接口业务管理
 */
public class WebJSBizManager {

    public static final int REQUEST_CODE = 1000;
    protected static final String TAG = WebJSBizManager.class.getSimpleName();
    private Context context = null;
    private WebActivityCallBackInterface callbackInterface;//回调接口
    /**
     * Name of the JS function that receives the next asynchronous result. Each bridge call that
     * sets it overwrites it, so a report sent later goes to whichever handler was stored last.
     */
    private String currentJSCallBackHandler = "";
    /**
     * Metadata of the current download, parsed from the page's data object.
     * downloadRequest.onSuccess records a local-to-server id mapping only when this is non-null.
     */
    DownloadFileData mDownloadFileData = null;
    private String departmentID = "";
    String localId = "";
    /**
     * Filled by downloadFromCA and previewFileFromIM. doDownloadfile reads it to find the user's
     * save directory, so it must be set before that call.
     */
    UserInfo userInfo = null;
    /**
     * Sent as the Cookie header by createReqParamsWithCookie. It stays empty until
     * setWebViewCookie is called.
     */
    String cookieVal = "";
    private static final String reg = "(http|https|ftp):\\/\\/[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+(:[0-9]+)?";
    private static final String JSON_KEY_DATA = "data";
    private String mServerURL;
    private final PermissionsChecker mPermissionsChecker;// 权限检测器

    public enum BizType {
        LOGIN,
        LOGOUT,
        EXIT,
        UPLOADIMG,
        UPLOADFILE,
        PREVIEWFILE,
        UPLOADHEADIMG
    }

    /**
     * @param context
     * @param serverURL 服务器地址
     */
    public WebJSBizManager(Context context, String serverURL) {

        this.context = context;
        this.mServerURL = serverURL;
        // The checker uses the same context that is later cast to Activity to launch the
        // permission screen.
        mPermissionsChecker = new PermissionsChecker(context);
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public void setCallbackInterface(WebActivityCallBackInterface callbackInterface) {
        this.callbackInterface = callbackInterface;
    }

    private void setCurrentJSCallBackHandler(String handlerName) {
        this.currentJSCallBackHandler = handlerName;
    }

    public String getCurrentJSCallBackHandler() {
        return this.currentJSCallBackHandler;
    }

    /**
     * The value is not checked here; an empty or null cookie is passed on unchanged to every
     * request built afterwards.
     */
    public void setWebViewCookie(String cookie) {
        this.cookieVal = cookie;
    }

    /**
     * 获取登录的ticket
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void getTicket(String callBackFunName, String jsonstr) {
        // Wraps the ticket held in BusinessBroadcastUtils as {"ticket": value} and hands it
        // straight back to the named JS function. jsonstr is not read.
        try {
            JSONObject obj = new JSONObject();
            obj.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
            callbackInterface.onCallbackTicket2JS(callBackFunName, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * socket 接口
     *
     * @param callBackFunName 返回结果 函数名
     * @param jsonstr         data 参数
     */
    @JavascriptInterface
    public void getSocket(String callBackFunName, String jsonstr) {
        // The handler is stored before parsing, so it is replaced even when the request turns out
        // to be malformed.
        this.setCurrentJSCallBackHandler(callBackFunName);
        try {
            // Expects {"data": {"type": ..., "data": {...}}}; the inner data object is forwarded
            // together with its type.
            JSONObject data = new JSONObject(jsonstr).getJSONObject(JSON_KEY_DATA);
            String type = data.getString("type");
            JSONObject datadata = data.getJSONObject(JSON_KEY_DATA);
            SocketMessageUtil.sendMessage(type, datadata);
        } catch (JSONException e) {
            // If the inner data is missing or is not an object, the retry sends the type alone
            // with a null payload. If the type is missing too, the second parse throws and nothing
            // is sent.
            e.printStackTrace();
            try {
                String type = new JSONObject(jsonstr).getJSONObject(JSON_KEY_DATA).getString("type");
                SocketMessageUtil.sendMessage(type, null);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void exit(String callBackFunName, String jsonstr) {
        // Both exit and logout ignore their arguments and only close the hosting Activity.
        android.util.Log.d(TAG, "exit！");
        finishActivity();
    }

    @JavascriptInterface
    public void logout(String callBackFunName, String jsonstr) {
        android.util.Log.d(TAG, "logout！");
        finishActivity();

    }

    private void finishActivity() {
        // A context that is not an Activity throws ClassCastException here.
        Activity controller = (Activity) context;
        controller.finish();
    }

    /**
     * 选择地图位置
     *
     * @param callBackFunName 返回结果 函数名
     * @param jsonData        data 参数
     */
    @JavascriptInterface
    public void mapLocate(String callBackFunName, String jsonData) {
        // Both location permissions are checked together, so lacking either one sends the user to
        // the permission screen.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // In the missing-permission branch no JS callback is made, so the page has to call again
        // after the user grants access.
        if (mPermissionsChecker.lacksPermissions(permissions)) {
            PermissionsActivity.startActivityForResult((Activity) context, 0, permissions);
        } else {
            // 获取地图选取
            android.util.Log.d(TAG, "getLocation！");
            System.out.println("callBackFunName = [" + callBackFunName + "], jsonData = [" + jsonData + "]");
            try {
                // The whole request JSON, not just its data field, is handed to the host for its
                // map picker, together with the callback name.
                JSONObject obj = new JSONObject(jsonData);
                this.callbackInterface.onLocationGet(callBackFunName, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 无需返回页面地址的，直接在页面选取地图位置
     *
     * @param callBackFunName 返回结果 函数名
     * @param jsonData        data 参数
     */
    @JavascriptInterface
    public void getLocation(final String callBackFunName, String jsonData) {

        // 权限检测
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // The permission rule is the same as in mapLocate: a missing permission opens the
        // permission screen and returns nothing to the page.
        if (mPermissionsChecker.lacksPermissions(permissions)) {
            PermissionsActivity.startActivityForResult((Activity) context, 0, permissions);
        } else {
            // 获取地图选取
            if (!CommonUtils.isFastDoubleClick()) {
                // The whole block is skipped while isFastDoubleClick reports a rapid repeat, so a
                // quick second call starts neither a second dialog nor a second lookup. The dialog
                // cannot be closed with back or outside touch and has its OK button hidden;
                // onLocateResult cancels it.
                final ChatBaseDialog dialog = new ChatBaseDialog(context, true, true);
                dialog.setCancelByBack(false);
                dialog.getDialog().setCancelable(false);
                dialog.setTitle("提示");
                dialog.setTitleBold(true);
                dialog.setBodyText("正在定位中..");
                dialog.getCancelView().setTextColor(Color.BLUE);
                dialog.getOkView().setVisibility(View.GONE);
                dialog.show();
                IMapBussinessPersenter persenter = new MapBussinessPersenterImpl(new IMapUIView() {
                    @Override
                    public void onLocateResult(BDLocation location) {
                        System.out.println(location);
                        dialog.cancel();
                        // An empty object is sent when location is null, so on failure the page
                        // still gets its callback, with {} instead of location fields.
                        JSONObject jsonLocation = new JSONObject();
                        if (location != null) {
                            // 获取定位地址
                            jsonLocation = JsCallLocalMethodUtil.getLocationJsonData(location);
                        } else {
                            Log.e(TAG, "location = null 定位失败！");
                        }
                        // The callback name captured from the bridge call is used here, not
                        // currentJSCallBackHandler, so this result is unaffected by later calls.
                        callbackInterface.onLocationGetWithNoUI(callBackFunName, jsonLocation);
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                    }
                });
                // Starts the lookup; its result arrives asynchronously in onLocateResult above.
                persenter.onLocate(context);
            }
        }
    }


    @JavascriptInterface
    public void mapView(String callBackFunName, String jsonData) {
        System.out.println(callBackFunName + ";" + jsonData);
        // Only the raw JSON string is passed to the host; the callback name is printed but not
        // forwarded.
        this.callbackInterface.onLocationViewMap(jsonData);
    }

    /**
     * 微应用下载文件接口
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void downloadFile(String callBackFunName, String jsonstr) {
        // Any exception, from bad JSON to a failed download setup, is caught and printed, and no
        // result is sent to the page.
        try {
            // 记录当前回调的js函数
            this.setCurrentJSCallBackHandler(callBackFunName);
            // 解析参数
            JSONObject jsonData = new JSONObject(jsonstr).getJSONObject(JSON_KEY_DATA);
            // Looks for a key equal to "type" ignoring case. When there is none, the file is
            // treated as coming from CA.
            Iterator keys = jsonData.keys();
            boolean hasType = false;
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if ("type".equalsIgnoreCase(key)) {
                    hasType = true;
                    break;
                }
            }
            if (hasType) {// 判断文件所在服务器
                String type = jsonData.getString("type");
                // A type that matches neither im_circle nor CA (case ignored) starts no download.
                if ("im_circle".equalsIgnoreCase(type)) {// IM文件
                    this.downloadFromIM(callBackFunName, jsonData);
                } else if ("CA".equalsIgnoreCase(type)) {// 移动应用中心文件
                    this.downloadFromCA(callBackFunName, jsonData);
                }
            } else {
                this.downloadFromCA(callBackFunName, jsonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFromIM(String callBackFunName, JSONObject jsonData)
            throws JSONException, IllegalAccessException {
        // The page's data object is mapped onto DownloadFileData, whose server id is sent as the
        // id query parameter.
        mDownloadFileData = JSON.parseObject(jsonData.toString(), DownloadFileData.class);
        // 组装文件下载接口参数
        String id = mDownloadFileData.getServerId();
        String mac = DeviceUtils.getInstance(context).getDeviceId();
        String ticket = BusinessBroadcastUtils.USER_VALUE_TICKET;
        // 本地存储路径
        UserInfo userInfo = ColleagueUtil.getUserInfo(context);
        String fileName = mDownloadFileData.getFileName();
        String saveDir = FilePathConfigUtil
                .getInstance(context)
                .getFilePath(userInfo.getUserId(),
                        FilePathConfigUtil.FileTypeName.WebRes, true);
        // The page-supplied file name is used as-is. isInsideFolder rejects names such as "../x"
        // that resolve outside the WebRes directory, and the method then returns without any
        // message.
        String savePath = saveDir
                + File.separator
                + fileName;
        if (!isInsideFolder(saveDir, new File(savePath))) {
            return;
        }

        // The request carries the Cookie header plus id, device mac and login ticket as query
        // parameters, and goes to the fixed IM download address.
        RequestParams params = this.createReqParamsWithCookie();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("mac", mac);
        params.addQueryStringParameter("ticket", ticket);
        String fileDownUrl = ConfigUtil.DOWNLOAD_ADDRESS;
        // The handler is kept so the progress dialog created in downloadRequest.onLoading can
        // cancel this transfer.
        httpHandler = FileNetWorkUtils.downloadFile(context, fileDownUrl,
                savePath, params, downloadRequest, false);
    }

    /**
     * Files are saved under a fresh UUID plus the original extension, so "report.pdf" is stored as
     * "<uuid>.pdf". downloadRequest later reads that UUID back as the local id.
     */
    private void downloadFromCA(String callBackFunName, JSONObject jsonData) {

        mDownloadFileData = JSON.parseObject(jsonData.toString(),
                DownloadFileData.class);

        if (mDownloadFileData != null) {
            localId = StringUtils.getUUID();
            String new_filename = mDownloadFileData.getFileName();
            // Takes the text after the last dot. With no dot, lastIndexOf returns -1 and the whole
            // name is taken, so "readme" yields extension "readme" and the file is saved as
            // "<uuid>.readme".
            String houzui = new_filename.substring(new_filename.lastIndexOf(".") + 1);
            userInfo = ColleagueUtil.getUserInfo(context);
            // Only an empty extension, from a name ending in a dot, keeps the original name.
            if (!StringUtils.isBlank(houzui)) {
                new_filename = localId + "." + houzui;
            }

            // A stored mapping for this server id means an earlier copy was downloaded. That copy,
            // named by its stored local id and the current extension, is deleted before
            // downloading again.
            AppResFileMapping mAppResFileMapping =
                    AppResFileMappingUtil.getAppResFileMapping(mDownloadFileData.getServerId());
            if (mAppResFileMapping != null) {
                String localid = mAppResFileMapping.getLocalId();
                // When the mapping exists but its local id is blank, neither branch downloads.
                if (!StringUtils.isBlank(localid)) {
                    String local_filename = localid + "." + houzui;
                    String file_Path = FilePathConfigUtil.getInstance(context)
                            .getFilePath(userInfo.getUserId(),
                                    FilePathConfigUtil.FileTypeName.WebRes, true)
                            + File.separator + local_filename;
                    File file = new File(file_Path);
                    // The delete result is ignored; a missing old file does not stop the new
                    // download.
                    file.delete();
                    this.doDownloadfile(new_filename, jsonData);
                }
            } else {
                this.doDownloadfile(new_filename, jsonData);
            }
        }
    }


    @JavascriptInterface
    public void chooseImage(String callBackFunName, String jsonstr) {
        try {
            // count is read from the top level of the JSON, not from data. The cast needs an
            // integer value; any other form lands in the catch and opens no selector.
            int count = (int) new JSONObject(jsonstr).get("count");
            // 使用多张图片选择器
            JsCallLocalMethodUtil.toMultiImageSelector(context, true, count, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the IM path, this is the index of the next file in upLoadList. It is incremented as each
     * file starts, so it equals upLoadList.size() once the last file has begun.
     */
    int countUploadFile;  // 已开始上传的文件个数
    /**
     * Every IM upload request started in the current batch, kept so the progress dialog's cancel
     * can stop them.
     */
    private List<FileUpLoadReq> reqList;// FileLoadReq队列
    private ProgressHUD progressHUD; // 弹框
    /**
     * serverType and serverTargetId come from the page's serverGroupType and serverGroupTargetId
     * and are sent with every existence check.
     */
    private String serverType;// im群组类型
    private String serverTargetId;// im群组目标id

    /**
     * 分布式文件上传接口
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void uploadFile(String callBackFunName, String jsonstr) {
        // The handler is stored first, because the final report is delivered later through
        // currentJSCallBackHandler, not through the callBackFunName argument.
        try {
            // 记录当前回调的js函数
            this.setCurrentJSCallBackHandler(callBackFunName);
            // 解析参数
            JSONObject jsonData = new JSONObject(jsonstr).getJSONObject(JSON_KEY_DATA);
            JSONArray array = jsonData.getJSONArray("localIds");
            // File names in localIds are resolved against the logged-in user's appRes directory.
            String path = FilePathConfigUtil.getInstance(context)
                    .getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID,
                            FilePathConfigUtil.FileTypeName.appRes, true);
            upLoadList = new ArrayList<>();

            // Only names that resolve to existing regular files inside that directory are kept.
            // Others are dropped without a message and appear in neither result array.
            for (int i = 0; i < array.length(); i++) {
                String fileName = array.getString(i);
                File file = new File(path, fileName);
                if (file.exists() && file.isFile() && isInsideFolder(path, file)) {
                    upLoadList.add(file);
                }
            }

            // Any key equal to "type" ignoring case selects a branch below; with no such key the
            // CA path is used.
            Iterator keys = jsonData.keys();
            boolean hasType = false;
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if ("type".equalsIgnoreCase(key)) {
                    hasType = true;
                }
            }
            if (hasType) {
                String type = jsonData.getString("type");

                if ("IM_Circle".equalsIgnoreCase(type)) {
                    this.serverType = jsonData.getString("serverGroupType");
                    this.serverTargetId = jsonData.getString("serverGroupTargetId");

                    // Resets the counter and result arrays and shows a cancellable dialog.
                    // checkFinishOrContinue then starts the first file, or reports at once when
                    // upLoadList is empty, since 0 equals 0.
                    initUploadFieldsByIM();
                    checkFinishOrContinue();

                } else if ("CA".equalsIgnoreCase(type)) {
                    // The CA path runs its existence checks on a pool thread and then uploads all
                    // files in parallel.
                    doUpLoadFileToCA();
                }

            } else {
                doUpLoadFileToCA();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initUploadFieldsByIM() {
        countUploadFile = 0;
        // successArray and failArray are shared with the CA path, so a new IM batch discards
        // results still held from an earlier batch.
        successArray = new JSONArray();
        failArray = new JSONArray();

        reqList = new ArrayList<>();
        // Cancelling the dialog cancels each started request. A cancelled request's onCancelled
        // moves the counter to the end, so the batch still reports.
        showProgressHUD("正在准备上传...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                for (FileUpLoadReq req : reqList) {
                    req.cancel();
                }
                dimissProgressHUD();
            }
        });
    }


    /**
     * 准备开始上传
     */
    private void prepareUpLoadFileToIM() {
        // Takes the file at the current index, then pre-increments, so the message shows a 1-based
        // number: the first file is shown as 1.
        final File uploadFile = upLoadList.get(countUploadFile);
        setProgressHUD("正在上传第" + ++countUploadFile + "个文件...");

        // The upload only starts when the server reports it does not have the file; its returned
        // id becomes the upload target.
        checkFileExistsFromIM(uploadFile, new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                startUploadToIM(uploadFile, (String) objects[0]);
            }
        });
    }

    /**
     * 检查文件是否存在于服务器 im
     */
    private void checkFileExistsFromIM(final File file,final CallbackInterface callback) {
        try {
            // The server is asked about this file by name, byte length, extension and MD5, scoped
            // to the stored group type and target id.
            String md5 = MD5StringUtil.fileToMD5(file);
            String fileName = file.getName();
            // The extension is the text after the last dot; with no dot, the whole name is sent as
            // the suffix.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1,
                    fileName.length());
            String length = String.valueOf(file.length());

            HttpMessageUtil.checkFileExist(context, fileName, length, suffix, md5, serverType, serverTargetId, new HttpCallBackInterface<Object>() {
                @Override
                public void startConnection() {
                }

                @Override
                public void handlerData(Object o, String responseCode) {
                    try {
                        // The response must be a JSON object with code "0000" before its
                        // data.exists and data.id fields are read. Every other outcome records a
                        // failure and moves on to the next file.
                        JsonUtil.JSON_TYPE type = JsonUtil.getJSONType(o.toString());
                        if (type.equals(JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT)) {
                            JSONObject responseData = new JSONObject(o.toString());
                            String code = responseData.getString("code");

                            if ("0000".equals(code)) {
                                JSONObject jsonData = responseData
                                        .getJSONObject("data");
                                boolean exists = jsonData.getBoolean("exists");
                                String serverId = jsonData.getString("id");

                                // A file the server already has counts as a success with the
                                // server's id, and no bytes are sent. Otherwise the id returned
                                // here is passed to startUploadToIM as the upload target.
                                if (exists) {
                                    successArray.put(getSueecssJSONObj(file, serverId));
                                    checkFinishOrContinue();
                                } else {
                                    callback.onCallback(serverId);
                                }
                            } else {
                                failArray.put(getFailJSONObj(file, "code is not 0000, so serverid is null"));
                                checkFinishOrContinue();
                            }
                        } else {
                            failArray.put(getFailJSONObj(file, "JSON_TYPE is wrong"));
                            checkFinishOrContinue();
                        }

                    } catch (JSONException e) {
                        failArray.put(getFailJSONObj(file, e.getMessage()));
                        checkFinishOrContinue();
                    }
                }

                @Override
                public void failedMessage(Exception e, String msg) {
                    // A transport failure is recorded with the library's message, and the batch
                    // continues, so one bad file does not stop the rest.
                    failArray.put(getFailJSONObj(file, msg));
                    checkFinishOrContinue();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始上传
     *
     */
    private void startUploadToIM(final File file, String id) {
        try {
            FileLoadBean bean = new FileLoadBean();
            // Each upload is authorised with the login ticket and the device id, and targets the
            // server id from the existence check.
            bean.setTicket(BusinessBroadcastUtils.USER_VALUE_TICKET);
            bean.setMac(DeviceUtils.getInstance(context).getDeviceId());
            bean.setId(id);
            bean.setStart(0);

            FileUpLoadReq req = new FileUpLoadReq();
            // The file is sent under the form key "file" to the break-point upload address.
            req.setFileKey("file");
            req.setFile(file);
            req.setUrl(ConfigUtil.UPLOAD_BREAK_POINT_ADDRESS);
            req.setParam(BeanResolveUtils.fillParams(bean)); // 将bean转换为参数集合

            req.setCallBack(new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {

                    try {
                        // A "0000" code yields the new server id from data.id; any other code
                        // records the server's msg field as the failure reason.
                        JSONObject responseObj = new JSONObject(responseInfo.result.toString());
                        String code = responseObj.getString("code");
                        if (code != null && "0000".equals(code)) {
                            String serverId = responseObj.getJSONObject("data").getString("id");
                            successArray.put(getSueecssJSONObj(file, serverId));
                        } else {
                            String failReason = responseObj.getString("msg");
                            failArray.put(getFailJSONObj(file, failReason));
                        }
                    } catch (JSONException e) {
                        failArray.put(getFailJSONObj(file, e.getMessage()));
                    }
                    // Each outcome, success or failure, calls checkFinishOrContinue, which is what
                    // moves the sequential batch to the next file.
                    checkFinishOrContinue();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    failArray.put(getFailJSONObj(file, s));
                    checkFinishOrContinue();
                }

                @Override
                public void onCancelled() {
                    // Moving the counter to the list size makes checkFinishOrContinue report at
                    // once instead of starting the next file. Files not yet started then appear in
                    // neither array.
                    failArray.put(getFailJSONObj(file, "upload is cancel"));
                    countUploadFile = upLoadList.size();
                    checkFinishOrContinue();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (isUploading)
                        if (progressHUD != null) {
                            // The percentage is for the current file only: for example, 512 of
                            // 2048 bytes gives 25. countUploadFile already holds this file's
                            // 1-based number.
                            int rate = (int) (current / (float) total * 100);
                            progressHUD.setMessage("正在上传第" + countUploadFile + "个文件..." + rate + "%");
                        }
                }
            });

            FileLoadUtils.uploadFile(context, req, true);
            // The request is registered after it starts, so the dialog's cancel loop can reach it.
            reqList.add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查上传结束或需要继续上传
     */
    private void checkFinishOrContinue() {
        try {
            // Drives the IM batch. It runs once at the start and again after each file's outcome.
            // When the counter reaches the list size, {"successFiles": [...], "failureFiles":
            // [...]} goes to the stored JS handler; otherwise the next file starts.
            if (countUploadFile == upLoadList.size()) {
                // 完成回调
                JSONObject obj = new JSONObject();
                obj.put("successFiles", successArray);
                obj.put("failureFiles", failArray);
                this.callbackInterface.onUploadFilesDone(
                        currentJSCallBackHandler, obj);
                dimissProgressHUD();
                showToast(context, "文件上传完毕！");
            } else {
                prepareUpLoadFileToIM(); // 继续上传
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Files chosen by the current uploadFile call. Both upload paths read it.
     */
    private List<File> upLoadList;
    private JSONArray successArray;
    /**
     * successArray and failArray are appended from separate locks in the CA path's parallel
     * callbacks.
     */
    private final Object syncSuccessArray = new Object();
    private JSONArray failArray;
    private final Object syncFailArray = new Object();
    /**
     * Files whose MD5 the CA server already knows. They are still posted, but without their bytes.
     */
    private List<File> noUpLoadList;
    private List<HttpHandler<String>> handlerList;
    /**
     * Sum of all file sizes, used as the denominator of the overall CA progress percentage.
     */
    private float upLoadTotal = 0;
    /**
     * Bytes sent so far across all parallel CA uploads, updated under syncNowTotal.
     */
    private long nowLoadTotal = 0;
    final Object syncNowTotal = new Object();

    /**
     * 移动应用中心 准备要上传的文件
     */
    private void doUpLoadFileToCA() {
        // Runs on a pool thread because checkFileExistsInServer makes blocking HTTP calls, which
        // Android does not allow on the main thread. The files are checked one after another
        // before any upload starts.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                successArray = new JSONArray();
                showProgressHUD("正在准备上传...", null);
                noUpLoadList = new ArrayList<>();
                for (File file : upLoadList) {
                    boolean isExists = checkFileExistsInServer(file);
                    if (isExists) {
                        noUpLoadList.add(file);
                    }
                }
                dimissProgressHUD();
                // startUpLoad builds requests and dialogs, so it is posted back to the main looper
                // after all checks finish.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startUpLoad();
                    }
                });
            }
        });
    }

    /**
     * Synchronized on the manager, so the completion test runs for one outcome at a time. With 3
     * files, the report is sent when the third success or failure is added.
     */
    private synchronized void upLoadCallHandler() {
        if (successArray.length() + failArray.length() == upLoadList.size()) {
            // The report is built on a pool thread, while the dialog and toast are handled through
            // the UI-thread helpers.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("successFiles", successArray);
                        obj.put("failureFiles", failArray);
                        callbackInterface.onUploadFilesDone(currentJSCallBackHandler, obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dimissProgressHUD();
            showToast(context, "文件上传完毕！");
        }
    }

    private void startUpLoad() {
        // An empty list or a lost network connection shows a toast and sends no report to the
        // page.
        if (upLoadList.size() == 0) {
            showToast(context, "选择的文件已存在服务器，无需进行上传");
        } else if (!NetWorkUtils.getInstance(
                context).isConnected()) {
            showToast(context, "当前无网络，上传取消");
        } else {
            // Total bytes to send: for example, files of 1000 and 3000 bytes give 4000.
            upLoadTotal = 0;
            for (File f : upLoadList) {
                upLoadTotal += (float) f.length();
            }
            nowLoadTotal = 0;
            handlerList = new ArrayList<>();
            // failArray is reset here, while successArray was reset in doUpLoadFileToCA before the
            // existence checks.
            failArray = new JSONArray();
            for (final File f : upLoadList) {
                RequestParams params = createReqParamsWithCookie();
                // Files the server already has are posted with only their name and MD5, so no
                // bytes are sent for them.
                if (!noUpLoadList.contains(f)) {
                    params.addBodyParameter("file", f);
                }
                params.addBodyParameter("fileName", f.getName());
                try {
                    params.addBodyParameter("md5", MD5StringUtil.fileToMD5(f));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Each file gets its own client with a 15-second timeout and its own POST to the
                // upload URL built from the access token.
                HttpUtils http = new HttpUtils(15 * 1000);
                HttpHandler<String> handler = http.send(HttpRequest.HttpMethod.POST, ConfigUtil.getFileUpLoadUrl(context, BusinessBroadcastUtils.USER_VALUE_accessToken),
                        params,
                        new RequestCallBack<String>() {
                            // Last byte count reported for this request, so that only the increase
                            // since the previous callback is added to the shared total.
                            private long lastCurrent = 0;

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                if (total > 0) {
                                    if (isUploading) {
                                        synchronized (syncNowTotal) {
                                            // For example, callbacks at 400 and then 1000 bytes
                                            // add 400 and then 600 to nowLoadTotal.
                                            long currentLength = current
                                                    - lastCurrent;
                                            lastCurrent = current;
                                            nowLoadTotal += currentLength;
                                            if (progressHUD != null
                                                    && progressHUD.isShowing()) {
                                                // Overall percentage: 1000 of 4000 bytes gives 25.
                                                // Values of 100 or more are not shown, so the
                                                // message does not read 100% before results arrive.
                                                int progress = (int) (nowLoadTotal
                                                        / upLoadTotal
                                                        * 100);
                                                if (progress < 100) {
                                                    progressHUD.setMessage("正在上传" + progress
                                                            + "%");
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogUtils.e(f.getName() + "上传失败，原因：" + msg);
                                synchronized (syncFailArray) {
                                    failArray.put(getFailJSONObj(f, msg));
                                    upLoadCallHandler();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    LogUtils.e("请求成功，返回结果为：" + responseInfo.result);
                                    JSONObject obj = new JSONObject(responseInfo.result);
                                    String code = obj.getString("code");
                                    // Code "0000" records data.id as the server id. Any other code
                                    // records the server's msg, and a parse error records the
                                    // exception text. Each path appends under its array's lock and
                                    // then checks for completion.
                                    if ("0000".equals(code)) {
                                        String fileID = obj.getJSONObject("data").getString("id");
                                        synchronized (syncSuccessArray) {
                                            successArray.put(getSueecssJSONObj(f, fileID));
                                            upLoadCallHandler();
                                        }
                                    } else {
                                        String reason = obj.getString("msg");
                                        synchronized (syncFailArray) {
                                            failArray.put(getFailJSONObj(f, reason));
                                            upLoadCallHandler();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    synchronized (syncFailArray) {
                                        failArray.put(getFailJSONObj(f, e.toString()));
                                        upLoadCallHandler();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled() {
                                super.onCancelled();
                                LogUtils.e("文件上传已被取消！");
                                synchronized (syncFailArray) {
                                    // A cancelled file is counted as a failure, so the total still
                                    // reaches the file count and the report is still sent.
                                    failArray.put(getFailJSONObj(f, "用户取消上传"));
                                    upLoadCallHandler();
                                }
                            }
                        });
                handlerList.add(handler);
            }
            showProgressDialog(context, "上传中...", true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Only handlers not yet in SUCCESS or FAILURE state are cancelled, so finished
                    // requests are left as they are.
                    for (HttpHandler<String> handler : handlerList) {
                        if (!(HttpHandler.State.SUCCESS.equals(handler.getState())
                                || HttpHandler.State.FAILURE.equals(handler.getState()))) {
                            handler.cancel();
                        }
                    }
                    dimissProgressHUD();
                }
            });
        }
    }

    /**
     * 检查文件是否存在于服务器 移动应用中心
     */
    private boolean checkFileExistsInServer(File file) {

        // Stays false unless the server answers data.file.exist as true. Any exception, whether
        // network, timeout or a missing key, counts as not existing, so the file is uploaded with
        // its bytes.
        boolean exists = false;

        try {
            String fileMD5 = MD5StringUtil.fileToMD5(file);
            String accessToken = BusinessBroadcastUtils.USER_VALUE_accessToken;
            String url = ConfigUtil.getCheckFileExistsUrl(context, accessToken);
            LogUtils.e(url);
            HttpUtils http = new HttpUtils(5 * 1000);
            RequestParams params = new RequestParams();
            params.addBodyParameter("md5", fileMD5);
            // This is a synchronous call with a 5-second timeout, which is why callers run it off
            // the main thread.
            ResponseStream stream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            String entity = stream.readString();
            JSONObject obj = new JSONObject(entity);
            JSONObject objData = obj.getJSONObject("data");
            JSONObject fileJsonObj = objData.getJSONObject("file");
            exists = fileJsonObj.getBoolean("exist");

            if (exists) {
                LogUtils.e("服务器存在文件");
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return exists;
    }


    /**
     * 微应用选择文件接口
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void chooseFiles(String callBackFunName, String jsonstr) {
        // A bad top-level JSON lands in the catch and opens the file selector with an empty
        // bundle.
        System.out.println("-chooseFiles---------------");
        Bundle bundle = new Bundle();
        try {
            // data is optional. When it is absent, or count is not positive, no selector opens and
            // the handler is left unchanged.
            JSONObject jsonData = new JSONObject(jsonstr).optJSONObject("data");
            if (jsonData != null) {
                int count = jsonData.optInt("count");  // MAX NUM
                if (count > 0) {
                    bundle.putInt("max", count);
                    // type is required once count is positive. If it is missing, the catch opens
                    // the file selector with a bundle that already holds max.
                    String type = jsonData.getString("type");

                    // Images go to the host's image selector with the count; any other type opens
                    // the file selector with "max" in the bundle.
                    if ("image".equalsIgnoreCase(type)) { // IMAGE
                        this.setCurrentJSCallBackHandler(callBackFunName);
                        this.callbackInterface.onShowImagesSelector(count);
                    } else {
                        this.setCurrentJSCallBackHandler(callBackFunName);
                        this.callbackInterface.onShowFileSelector(bundle); // FILE
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.setCurrentJSCallBackHandler(callBackFunName);
            this.callbackInterface.onShowFileSelector(bundle);
        }
    }

    /**
     * 微应用预览图片接口
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void previewImage(String callBackFunName, String jsonstr) {
        System.out.println("-previewImage---------------");
        try {
            // A missing data object throws and ends in the catch, so no preview is shown.
            JSONObject data = new JSONObject(jsonstr).getJSONObject("data");
            if (data != null)
                this.callbackInterface.onPreviewImage(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微应用判断是是否在android客户端中打开
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void isAndroidAppClient(String callBackFunName, String jsonstr) {
        System.out.println("-isAndroidAppClient---------------");
    }

    /**
     * 微应用预览文件接口
     *
     * @param callBackFunName
     * @param jsonStr
     */
    @JavascriptInterface
    public void previewFile(String callBackFunName, String jsonStr) {

        // Every preview request goes through previewFileFromIM, which accepts both the new and the
        // old request layout.
        previewFileFromIM(callBackFunName, jsonStr);
    }

    private void previewFileFromIM(String callBackFunName, String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);

            // Starts with the WebView cookie; the new layout may swap this for an empty set of
            // parameters.
            RequestParams reqParams = this.createReqParamsWithCookie();

            String fileDownLoadURL = "";

            String strhandlerName = obj.optString("handlerName", "");

            JSONObject dataJSONObj = obj.optJSONObject("data");

            // The new layout is recognised by handlerName "previewFile" together with a data
            // object. The data object then replaces obj, so url, params and fileName are read from
            // it.
            if ("previewFile".equalsIgnoreCase(strhandlerName) && dataJSONObj != null) {//兼容新格式接口
                obj = dataJSONObj;
                fileDownLoadURL = obj.optString("url", "");
                // The cookie is only kept for URLs with the same origin as mServerURL; other hosts
                // get fresh parameters without the Cookie header.
                if (!isSameServer(fileDownLoadURL)) {
                    reqParams = new RequestParams();
                }

                JSONObject paramsObj = obj.optJSONObject("params");
                if (paramsObj != null) {
                    Iterator<?> paramsKeys = paramsObj.keys();
                    while (paramsKeys.hasNext()) {
                        String key = (String) paramsKeys.next();
                        reqParams.addQueryStringParameter(key, paramsObj.getString(key));
                    }
                }
            } else {//兼容老的接口
                Pattern compile = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
                Matcher matcher = compile.matcher(mServerURL);
                if (matcher.find()) {
                    fileDownLoadURL = matcher.group();
                }
                fileDownLoadURL = fileDownLoadURL + obj.optString("url", "");
            }

            // In both layouts, mServerURL must contain an origin, or the preview stops with a
            // toast.
            Pattern compile = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compile.matcher(mServerURL);
            if (!matcher.find()) {
                ToastUtils.showShort(context, "很抱歉！解析地址错误，无法下载文件。");
                return;
            }
            // With no fileName, savePath is the directory plus a separator. Its canonical form is
            // the directory itself, so isInsideFolder returns false and the method stops.
            String fileName = obj.optString("fileName", "");
            userInfo = ColleagueUtil.getUserInfo(context);
            String saveDir = FilePathConfigUtil
                    .getInstance(context)
                    .getFilePath(userInfo.getUserId(),
                            FilePathConfigUtil.FileTypeName.WebRes, true);
            String savePath = saveDir
                    + File.separator
                    + fileName;
            if (!isInsideFolder(saveDir, new File(savePath))) {
                return;
            }


            // Uses its own callback rather than downloadRequest, so previews record no id mapping.
            // A successful download opens the file in a viewer chosen by FileIntentUtils.
            httpHandler = FileNetWorkUtils.downloadFile(context, fileDownLoadURL, savePath, reqParams, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    File downloadFile = responseInfo.result;
                    if (downloadFile != null && downloadFile.exists()) {
                        Intent intent = FileIntentUtils.openFile(
                                context, downloadFile);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    ToastUtils.showShort(context, "下载失败");
                }

                @Override
                public void onCancelled() {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    ToastUtils.showShort(context, "下载失败");
                }

                @Override
                public void onStart() {
                    // The dialog is created when the transfer starts, and its cancel listener
                    // cancels the handler stored in httpHandler.
                    progressHUD = ProgressHUD
                            .show(
                                    context,
                                    "文件下载中...",
                                    true, true, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (httpHandler != null) {
                                                httpHandler.cancel();
                                            }

                                        }
                                    }, null);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (progressHUD != null) {
                        // For example, 3 of 12 bytes shows 25%.
                        int rate = (int) (current / (float) total * 100);
                        progressHUD.setMessage("文件下载中..." + rate + "%");
                    }
                }
            }, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void previewFileFromCA(String callBackFunName, String jsonStr) {
        RequestParams reqParams = this.createReqParamsWithCookie();
        try {
            JSONObject jsonData = new JSONObject(jsonStr).getJSONObject("data");

            JSONObject paramsObj = jsonData.getJSONObject("params");
            if (paramsObj != null) {
                Iterator<?> paramsKeys = paramsObj.keys();
                while (paramsKeys.hasNext()) {
                    String key = (String) paramsKeys.next();
                    reqParams.addQueryStringParameter(key,
                            paramsObj.getString(key));
                }
            }

            String fileDownUrl;
            String urlFromJSON = jsonData.getString("url");
            if (!urlFromJSON.startsWith("http")) {
                fileDownUrl = ConfigUtil.getAppCenterURL(context)
                        + urlFromJSON;
            } else {
                fileDownUrl = urlFromJSON;
            }
            userInfo = ColleagueUtil.getUserInfo(context);
            String fileName = jsonData.getString("fileName");
            String saveDir = FilePathConfigUtil.getInstance(context)
                    .getFilePath(userInfo.getUserId(),
                            FilePathConfigUtil.FileTypeName.WebRes, true);
            String file_Path = saveDir
                    + "/" + fileName;
            if (!isInsideFolder(saveDir, new File(file_Path))) {
                return;
            }

            if (!StringUtils.isBlank(file_Path) && !StringUtils.isBlank(fileDownUrl)) {
                try {
                    mDownloadFileData = new DownloadFileData();
                    mDownloadFileData.setServerId(MD5StringUtil.stringToMD5(fileName));

                    httpHandler = FileNetWorkUtils.downloadFile(context, fileDownUrl, file_Path, reqParams, downloadRequest, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. Appending the
     * separator stops a sibling match: for folder "/data/web", "/data/webx/a" is rejected. The
     * folder itself is rejected, and any IOException yields false.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isSameServer(String url) {
        Matcher serverMatcher = Pattern.compile(reg, Pattern.CASE_INSENSITIVE).matcher(mServerURL);
        Matcher urlMatcher = Pattern.compile(reg, Pattern.CASE_INSENSITIVE).matcher(url);
        return serverMatcher.find() && urlMatcher.lookingAt()
                && serverMatcher.group().equalsIgnoreCase(urlMatcher.group())
                && (url.length() == urlMatcher.end() || "/?#".indexOf(url.charAt(urlMatcher.end())) >= 0);
    }

    private RequestParams createReqParamsWithCookie() {
        // Each call returns a new parameter set, so headers and query values never leak between
        // requests.
        RequestParams reqParams = new RequestParams();

        reqParams.addHeader("Cookie", cookieVal);
        return reqParams;
    }


    /**
     * Handler of the latest download. Each download's progress dialog cancels whatever this holds
     * when the dialog is cancelled.
     */
    private HttpHandler<File> httpHandler;

    private void doDownloadfile(String new_filename, JSONObject obj) {
        String fileDownUrl;
        try {
            // userInfo must already be set, normally by downloadFromCA, because its user id
            // selects the WebRes directory.
            String saveDir = FilePathConfigUtil
                    .getInstance(context)
                    .getFilePath(userInfo.getUserId(),
                            FilePathConfigUtil.FileTypeName.WebRes, true);
            String file_Path = saveDir
                    + File.separator + new_filename;
            if (!isInsideFolder(saveDir, new File(file_Path))) {
                return;
            }
            RequestParams reqParams = this.createReqParamsWithCookie();
            // When the page gives a url, an optional requestParams object (exact, case-sensitive
            // key) is copied into the query string. Without a url, the address is built from the
            // server id and the access token.
            if (!StringUtils.isEmpty(mDownloadFileData.getUrl())) {
                Iterator<?> objKeys = obj.keys();
                boolean hasParams = false;
                while (objKeys.hasNext()) {
                    String Key = (String) objKeys.next();
                    if ("requestParams".equals(Key)) {
                        hasParams = true;
                        break;
                    }
                }
                if (hasParams) {
                    JSONObject paramsObj = obj.getJSONObject("requestParams");

                    Iterator<?> paramsKeys = paramsObj.keys();
                    while (paramsKeys.hasNext()) {
                        String key = (String) paramsKeys.next();
                        reqParams.addQueryStringParameter(key,
                                paramsObj.getString(key));
                    }
                }

                String urlFromJSON = mDownloadFileData.getUrl();
                // Any url starting with "http" is used as-is; others are prefixed with the app
                // center URL, so "/res/a.pdf" becomes the app center URL followed by "/res/a.pdf".
                if (!urlFromJSON.startsWith("http")) {
                    fileDownUrl = ConfigUtil.getAppCenterURL(context)
                            + urlFromJSON;
                } else {
                    fileDownUrl = urlFromJSON;
                }
            } else {
                fileDownUrl = ConfigUtil.getDownloadFileUrl(context,
                        mDownloadFileData.getServerId(), BusinessBroadcastUtils.USER_VALUE_accessToken);
            }
            LogUtils.e(fileDownUrl);
            if (!StringUtils.isBlank(file_Path) && !StringUtils.isBlank(fileDownUrl)) {
                try {
                    httpHandler = FileNetWorkUtils.downloadFile(context, fileDownUrl, file_Path, reqParams, downloadRequest, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Shared by downloadFromIM and doDownloadfile. It manages the single progressHUD and opens the
     * finished file.
     */
    private RequestCallBack<File> downloadRequest = new RequestCallBack<File>() {

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            Log.e(TAG, "下载文件 onSuccess");
            if (progressHUD != null && progressHUD.isShowing())
                progressHUD.dismiss();
            File file = null;
            String localId = "";
            // The local id is the saved name without its extension. For CA downloads this is the
            // UUID chosen in downloadFromCA.
            if (responseInfo.result != null) {
                file = responseInfo.result;
                localId = getFileNameNoEx(file.getName());
            }

            boolean isSave = false;

            // The mapping of local id to server id lets a later downloadFromCA find and delete
            // this copy.
            if (mDownloadFileData != null) {// CA
                isSave = AppResFileMappingUtil.insertAppResFileMapping(localId,
                        mDownloadFileData.getServerId());
            }

            // The file is opened only when the mapping was saved; a failed insert ends without
            // opening the file or showing a message.
            if (isSave) {
                if (file != null && file.exists()) {
                    Intent intent = FileIntentUtils.openFile(context, file);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "该文件已损坏或已删除", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.e(TAG, "下载文件 onFailure: " + msg);
            try {
                // The failure text stays visible for 500 ms before the dialog is dismissed.
                if (progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.setMessage("下载文件失败!");
                    Thread.sleep(500);
                    progressHUD.dismiss();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            Log.e(TAG, "下载文件 onStart");
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            Log.e(TAG, "下载文件 onCancelled");
            try {
                // The cancel text stays visible for 200 ms before the dialog is dismissed.
                if (progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.setMessage("文件下载被取消!");
                    Thread.sleep(200);
                    progressHUD.dismiss();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Calls reporting 0 of 0 bytes are skipped, so the dialog does not appear before the
            // size is known.
            if (total == 0 && current == 0) {
                return;
            }

            int rate = (int) (current / (float) total * 100);
            try {
                // The first progress call creates a cancellable dialog that cancels httpHandler.
                // Later calls reuse it and show it again if it was hidden, even when it was left
                // by an upload.
                if (progressHUD == null) {
                    progressHUD = ProgressHUD
                            .show(
                                    context,
                                    "正在下载..." + rate + "%",
                                    false, true, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {// 取消下载
                                            if (httpHandler != null) {
                                                httpHandler.cancel();
                                            }
                                        }
                                    }, null);
                } else {
                    if (!progressHUD.isShowing())
                        progressHUD.show();
                    progressHUD.setMessage("正在下载..." + rate + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public static String getFileNameNoEx(String filename) {
        // Strips the extension from the last dot: "a.b.pdf" becomes "a.b" and ".hidden" becomes
        // "". Null, empty or dotless names are returned unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    // ------------------------------------弹框提示
    private void showProgressHUD(final String msg, final DialogInterface.OnCancelListener listener) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is cancellable only when a listener is given. Because the body runs
                // on the UI thread, progressHUD is assigned after the post runs, not when this
                // method returns.
                boolean cancel = listener != null;
                progressHUD = ProgressHUD.show(context, msg, false, cancel, listener, null);
            }
        });
    }

    private void setProgressHUD(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so progress text can be set from network callbacks.
                progressHUD.setMessage(msg);
            }
        });
    }

    private void dimissProgressHUD() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks for null and for visibility, so calling it twice or before any dialog
                // exists is harmless.
                if (progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.dismiss();
                }
            }
        });
    }

    // ---------------------------------------另一种
    private void showProgressDialog(final Context context, final String msg, final boolean cancel,
                                    final DialogInterface.OnCancelListener listener) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like showProgressHUD, but the caller chooses cancellability. The new dialog
                // replaces the one held in progressHUD.
                progressHUD = ProgressHUD.show(context, msg, false, cancel, listener, null);
            }
        });
    }

    private void showToast(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so it can be called from pool threads and network
                // callbacks.
                ToastUtils.show(context, msg);
            }
        });
    }

    private JSONObject getSueecssJSONObj(File file, String fileID) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // Result entry: the server's id paired with the local file name, which matches the
            // names the page sent in localIds.
            object.put("serverId", fileID);
            object.put("localId", file.getName());
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    private JSONObject getFailJSONObj(File file, String msg) {
        JSONObject object = null;
        try {
            // Failure entry: the local file name and the reason text. It is null if building the
            // object throws.
            object = new JSONObject();
            object.put("localId", file.getName());
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 监听socket消息
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void listenSocket(String callBackFunName, String jsonstr) {
        System.out.println("callBackFunName = [" + callBackFunName + "], jsonstr = [" + jsonstr + "]");
        // The callback name is broadcast under "id_markdown"; jsonstr is only printed.
        BusinessBroadcastUtils.sendBroadcast(context, "id_markdown", callBackFunName);
    }

    /**
     * 显示主页底部标签
     *
     * @param callBackFunName "setMainViewBottomTabBarHidden",
     * @param jsonstr         {
     *                        "data": {
     *                        "hidden": true
     *                        }
     *                        }
     */
    @JavascriptInterface
    public void setMainViewBottomTabBarHidden(String callBackFunName, String jsonstr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            // optBoolean defaults to false, so a missing hidden field shows the bar. The broadcast
            // carries visibility, the inverse of hidden.
            boolean isHidden = jsonObject.getJSONObject("data").optBoolean("hidden");
            if (isHidden) {// 需要设置为隐藏
                BusinessBroadcastUtils.sendBroadcast(context, "tabBar_visibility", false);
            } else {// 设置为显示
                BusinessBroadcastUtils.sendBroadcast(context, "tabBar_visibility", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void clearCache(String callBackFunName, String jsonstr) {
        // The handler is stored so the host can answer the page after clearing its cache.
        this.setCurrentJSCallBackHandler(callBackFunName);
        this.callbackInterface.onClearCache();
    }

    /**
     * JS选择联系人
     *
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void chooseContacts(String callBackFunName, String jsonstr) {
        // The handler is stored before parsing; a request without data ends in the catch and the
        // host is not called.
        this.setCurrentJSCallBackHandler(callBackFunName);
        try {
            JSONObject data = new JSONObject(jsonstr).getJSONObject(JSON_KEY_DATA);
            this.callbackInterface.onChooseContacts(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 取得手机Wifi状态对应的WIFI
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void getWifiInterface(String callBackFunName, String jsonstr) {
        this.setCurrentJSCallBackHandler(callBackFunName);
        try {
            // The wifi info keys mac and ssid are reported to the page as macIP and ssid. A null
            // value is left out rather than sent as null.
            HashMap<String, Object> wifiInfo = NetWorkUtils.getInstance(context).getWifiInfo();
            String mac = (String) wifiInfo.get("mac");
            String ssid = (String) wifiInfo.get("ssid");
            JSONObject obj = new JSONObject();
            if (mac != null)
                obj.put("macIP", mac);
            if (ssid != null)
                obj.put("ssid", ssid);
            this.callbackInterface.onGetWifiInterface(callBackFunName, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录日志
     * @param callBackFunName
     * @param jsonstr
     */
    @JavascriptInterface
    public void logMessage(String callBackFunName, String jsonstr) {
        try {
            this.setCurrentJSCallBackHandler(callBackFunName);
            // The data object is handed to the host and also written to the debug log under the
            // tag "WebCorpData".
            JSONObject data = new JSONObject(jsonstr).getJSONObject(JSON_KEY_DATA);
            this.callbackInterface.onLogMessage(callBackFunName, data);
            KLogUtils.getInstance().loggerDebug("WebCorpData", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
