/*
 * Static entry points that turn app requests into protocol objects and send them. Most helpers
 * build one request object per call from their arguments, call its post method and return nothing.
 * The server-list fetch is guarded by a shared flag plus the class lock, so overlapping calls do
 * not start a second fetch. initHttpParam and initUploadParam register hooks that stamp the
 * current login ticket onto outgoing requests, and plain HTTP requests also get the device id, so
 * these hooks should be registered before requests that need them. The upload helpers wrap
 * FileMessageUtils, and checkConnect combines network state with login state.
 */
package com.ixlaren.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.FileLoadBean;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.system.ProcessInfo;
import com.android.miracle.app.util.ui.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.business.conntion.LoginUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.send.addresslist.listuer.ListUserMessageByHttp;
import com.ixlaren.business.message.send.application.QueryApplyListByHttp;
import com.ixlaren.business.message.send.corporationgroup.QueryCorporationGroupByHttp;
import com.ixlaren.business.message.send.friendlyfactory.QueryFriendlyFactoryListByHttp;
import com.ixlaren.business.message.send.friendlyfactory.QueryFriendlyFactoryUserByHttp;
import com.ixlaren.business.message.send.groupchat.DeleteGroupFileMessage;
import com.ixlaren.business.message.send.groupchat.QueryGroupByHttp;
import com.ixlaren.business.message.send.groupchat.RemoveGroupMemberByhttp;
import com.ixlaren.business.message.send.msg.ListMessageByHttp;
import com.ixlaren.business.message.send.serverinfo.ListServerByHttp;
import com.ixlaren.chat.message.util.FileMessageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class HttpMessageUtil {

    /**
     * Log tag for the debug lines written by the server-list fetch.
     */
    private static String TAG = HttpMessageUtil.class.getSimpleName();
    /**
     * Set true on entry to sendHttpListServer. It is cleared there only when the fetch is skipped:
     * no network, a null context or the app in the background. After listServer runs it stays
     * true, so later calls return at once unless other code clears this public flag.
     */
    public static boolean lockSendHttpListServer = false;
    public final static String listserverlock = "listserverlock";

    /**
     * 获取用户列表
     */
    public static <T> void sendHttpListUser(Context context, String md5, String corpId, String departmentId, boolean isZipResult, int level) {
        // Builds a fresh protocol object for each call from the caller's hash, corporation,
        // department, zip flag and level, then posts it with the same context.
        ListUserMessageByHttp mListUserMessageByHttp = new ListUserMessageByHttp(context, md5, corpId, departmentId,
                isZipResult, level);
        mListUserMessageByHttp.sendHttpReqPost(context);
    }

    /**
     * 根据协议请求服务器地址
     *
     * @param context
     */
    public synchronized static <T> void sendHttpListServer(Context context) {
        // The method is synchronized on the class, so the test and the set of the flag happen as
        // one step. Of two concurrent calls, only the first sees false and goes on.
        if (!lockSendHttpListServer) {
            lockSendHttpListServer = true;
            KLogUtils.getInstance().loggerDebug(TAG, "开始进行服务器请求！");
            // Network is checked first. With no connection the flag is released, so a later call
            // can retry.
            boolean isNetWorkOk = NetWorkUtils.getInstance(context)
                    .isConnected();
            if (isNetWorkOk) {

                // The fetch only goes out while the app is in the foreground. A null context or a
                // background state also releases the flag.
                if (context != null && !ProcessInfo.isBackground(context)) {
                    KLogUtils.getInstance().loggerDebug(TAG, "网络正常连接");
                    listServer(context);
                } else {
                    lockSendHttpListServer = false;
                    KLogUtils.getInstance().loggerDebug(TAG, "应用处于后台，不进行主动连接服务器");
                }
            } else {
                lockSendHttpListServer = false;
                KLogUtils.getInstance().loggerDebug(TAG, "网络连接异常");
            }
        }
    }

    /**
     * 根据协议请求服务器地址
     *
     * @param context
     */
    private static void listServer(Context context) {
        KLogUtils.getInstance().loggerDebug(TAG, "正式请求httplistserver!");
        // Runs the list-server post and then the login check, one after the other, both inside the
        // caller's synchronized call.
        ListServerByHttp mListServerByHttp = new ListServerByHttp("1");
        mListServerByHttp.sendHTTPListServerReqPost(context);
        //校验用户登录
        LoginUtil.getInstance().logining(context);

    }

    /**
     * 拉取聊天消息
     */
    public static <T> void sendHttpListMessage(Context context, String id, String send_type, boolean ack, boolean read,
                                               boolean both, String order, String fromId, String toId, int limit, String md5) {
        // 调用协议
        ListMessageByHttp mlistMessageByHttp = new ListMessageByHttp(context, id, send_type, ack, read, both, order,
                fromId, toId, limit, md5);
        mlistMessageByHttp.sendHttpReqPost(context);
    }

    /**
     * Variant that uses the ListMessageByHttp constructor without the ack and read flags. Every
     * other argument is passed through unchanged.
     */
    public static <T> void sendHttpListManyouMessage(Context context, String id, String send_type, boolean both, String order, String fromId,
                                        String toId, int limit, String md5) {
        // 调用协议
        ListMessageByHttp mlistMessageByHttp = new ListMessageByHttp(context, id, send_type, both, order, fromId,
               toId, limit, md5);
        mlistMessageByHttp.sendHttpReqPost(context);
    }
    /**
     * 查询群组
     *
     * @param groupId
     */
    public static void sendHttpQueryGroup(Context context, String groupId, String md5, String memberMd5, String headMd5) {
        // Passes the three hash arguments through unchanged, together with the group id.
        QueryGroupByHttp mListUserMessageByHttp = new QueryGroupByHttp(context, groupId, md5, memberMd5, headMd5);
        mListUserMessageByHttp.sendHttpReqPost(context);
    }

    /**
     * 查询友好工厂列表
     */
    public static void sendHttpQueryFriendlyFactoryList(Context context, String corpId, int start, int limit) {
        // start and limit are passed through as the paging window. No range check is done here.
        QueryFriendlyFactoryListByHttp mListUserMessageByHttp = new QueryFriendlyFactoryListByHttp(context, corpId, start, limit);
        mListUserMessageByHttp.sendHttpReqPost(context);
    }

    /**
     * 查询友好公司用户
     */
    public static void sendHttpQueryFriendlyFactoryUser(Context context, String corpId, String id, int start, int limit) {
        // Same paging pattern as the list query, narrowed to one id within the corporation.
        QueryFriendlyFactoryUserByHttp mListUserMessageByHttp = new QueryFriendlyFactoryUserByHttp(context, corpId, id, start, limit);
        mListUserMessageByHttp.sendHttpReqPost(context);
    }


    /**
     * 查询集团企业
     */
    public static void sendHttpQueryCorporationGroup(Context context, String corpId, boolean root, int start, int limit) {
        // root is passed through as given, alongside the paging window.
        QueryCorporationGroupByHttp mListMessageByHttp = new QueryCorporationGroupByHttp(context, corpId, root, start, limit);
        mListMessageByHttp.sendHttpReqPost(context);
    }

    /**
     * 查询应用列表
     */
    public static void sendHttpQueryApplyList(Context context, String refDeptId) {
        QueryApplyListByHttp mQueryApplyListByHttp = new QueryApplyListByHttp(context);
        // Unlike the other helpers, the URL (read from ConfigUtil for this context) and refDeptId
        // go to the send call rather than to the constructor.
        mQueryApplyListByHttp.sendHttpReqPost(context, ConfigUtil.getAppListUrl(context), refDeptId);
    }

    /**
     * 删除群文件消息
     *
     * @param context
     * @param attachid
     */
    public static void sendHttpDeleteGroupFile(Context context, String attachid) {
        DeleteGroupFileMessage mDeleteGroupFile = new DeleteGroupFileMessage(context);
        // Uses the object's own delete-specific send method with the attachment id, instead of the
        // common post.
        mDeleteGroupFile.sendHttpReqPostDeleteGroup(context, attachid);
    }

    public static void sendHttpRemoveGroupMember(Context context, String groupId, String userIds) {
        // groupId and the userIds string are passed unchanged as given.
        RemoveGroupMemberByhttp mListUserMessageByHttp = new RemoveGroupMemberByhttp(context, groupId, userIds);
        mListUserMessageByHttp.sendHttpReqPost(context);
    }

    /**
     * 上传文件方法
     *
     * @param context     上下文
     * @param req         文件请求实体
     * @param url         上传文件请求地址
     * @param fileKey     文件key
     * @param file        文件
     * @param callBack    返回请求
     * @return 文件处理实体类
     */
    public static FileUpLoadReq uploadFile(Context context,
                                           FileLoadBean req,
                                           String url,
                                           String fileKey,
                                           File file,
                                           RequestCallBack<Object> callBack) {
        // Pure delegation that returns whatever FileUpLoadReq FileMessageUtils produces for this
        // upload.
        return FileMessageUtils.sendFileMessage(context, req, url, fileKey, file, callBack);
    }


    /**
     * 文件上传前校验文件是否存在(检查对应类型目标id中是否存在文件名或者校验MD5是否存在)
     *
     * @param context    上下文
     * @param fileName   文件名称
     * @param length     文件长度
     * @param fileType   文件类型
     * @param md5        文件md5摘要
     * @param checkType  检查类型
     * @param targetId   检查id值
     * @param iface      请求返回
     */
    public static void checkFileExist(Context context,
                                      String fileName,
                                      String length,
                                      String fileType,
                                      String md5,
                                      String checkType,
                                      String targetId,
                                      HttpCallBackInterface<Object> iface) {
        // 创建请求
        HttpReq req = new HttpReq(ConfigUtil.UPLOAD_ADDRESS_ADD);
        // Builds the query for the existence check done before an upload. Every value is a string,
        // including length, and the map is attached before the GET is issued through MyHttpUtils.
        Map<String, String> params = new HashMap<>();
        params.put("fileName", fileName);
        params.put("length", length);
        params.put("md5", md5);
        params.put("fileType", fileType);
        params.put("type", checkType);
        params.put("targetId", targetId);
        // description is always sent as an empty value.
        params.put("description", "");
        req.setParams(params);
        // 调用协议
        MyHttpUtils.get(context, req, iface);
    }

    /**
     * 初始化上传文件队列参数
     */
    public static void initUploadParam() {
        // Registers a hook with FileLoadUtils. The cast assumes that the first callback argument
        // is the FileUpLoadReq being sent. The ticket is read each time the hook runs, so a ticket
        // set after registration is still used.
        FileLoadUtils.addParamsCallback(new CallbackInterface() {
            @Override
            public void onCallback(Object... object) {
                FileUpLoadReq req = (FileUpLoadReq) object[0];
                Map<String, String> param = req.getParam();
                // Creates and attaches a map when the request has none. This way the put below
                // never runs on null, and the ticket stays on the request itself.
                if (param == null) {
                    param = new HashMap<>();
                    req.setParam(param);
                }
                param.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
            }
        });
    }

    /**
     * 初始化公共参数
     */
    public static void initHttpParam(final Context context) {
        // Same pattern for plain HTTP requests, adding both the ticket and the device id from
        // DeviceUtils. The context is captured for as long as the registered hook lives.
        MyHttpUtils.setAddParamsCallback(new CallbackInterface() {
            @Override
            public void onCallback(Object... object) {
                HttpReq req = (HttpReq) object[0];
                Map<String, String> params = req.getParams();
                if (params == null) {
                    params = new HashMap<>();
                    req.setParams(params);
                }
                params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
                params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
            }
        });
    }

    /**
     * 上传头像方法
     *
     * @param filePath 文件路径
     * @param context  上下文
     * @param callback 回调
     * @throws FileNotFoundException
     */
    public static void uploadHeadPic(final String filePath, final Context context,
                                     final UserInfo userInfo, RequestCallBack<Object> callback) throws FileNotFoundException {
        // The file type is the text after the last dot. For example, "/sdcard/a.b.jpg" splits into
        // "/sdcard/a", "b" and "jpg", giving "jpg". A path with no dot yields the whole path.
        String[] types = filePath.split("\\.");
        String fileType = types[types.length - 1];
        FileLoadBean req = new FileLoadBean(context, filePath, fileType, "head", null, null);
        // The upload is tied to the id of the user whose head image it sets.
        req.setTargetId(userInfo.getUserId());

        // A callback from the caller replaces the default one entirely, so the userInfo update
        // below only happens when callback is null.
        if (callback != null) {
            uploadFile(context, req, ConfigUtil.UPLOAD_ADDRESS, "file", new File(filePath), callback);
        } else {
            uploadFile(context, req, ConfigUtil.UPLOAD_ADDRESS, "file", new File(filePath), new RequestCallBack<Object>() {
                @Override
                public void onFailure(HttpException e, String message) {
                    // On failure the exception message is shown as a short toast, and userInfo is
                    // left unchanged.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    JSONObject result = JSONObject.parseObject(responseInfo.result.toString());
                    // Only code "0000" counts as success, and then data.id from the reply becomes
                    // the user's head image. Any other code shows the server's msg instead.
                    if (result.getString("code").equals("0000")) {
                        String id = result.getJSONObject("data").getString("id");
                        userInfo.setHeadImg(id);
                    } else {
                        Toast.makeText(context, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 上传公众号logo方法
     *
     * @param filePath     文件路径
     * @param context      上下文
     * @param addressUrl   请求地址
     * @param departmentID 部门ID
     * @param callback     回调
     * @throws FileNotFoundException
     */
    public static void uploadLogoPic(final String filePath, final Context context, String addressUrl, String departmentID, RequestCallBack<Object> callback) throws FileNotFoundException {
        // Same extension rule as uploadHeadPic.
        String[] types = filePath.split("\\.");
        String fileType = types[types.length - 1];
        FileLoadBean req = new FileLoadBean(context, filePath, fileType, "head", null, null);
        // The server file key set on the bean is also the form field name passed to uploadFile, so
        // both are "file".
        req.setServerFileKey("file");
        // The ticket comes from the SharedPreferences key "ticket" and defaults to an empty string
        // when absent.
        req.setTicket(SpUtils.getString(context, "ticket", ""));
        req.setRefDeptId(departmentID);
        // The callback is passed as given, with no default like the one in uploadHeadPic.
        uploadFile(context, req, addressUrl, req.getServerFileKey(), new File(filePath), callback);
    }

    /**
     * 检查网络状态
     *
     * @param context
     * @return
     */
    public static boolean checkConnect(Context context, boolean isShowToast) {
        // Returns true only when the network is connected, the stored isLogined flag is true and
        // the in-memory ticket is non-empty. For example, a connected device that is logged out
        // gives false. Both failing cases show the same toast text when isShowToast is set.
        boolean isNetWorkOk = NetWorkUtils.getInstance(context).isConnected();
        if (!isNetWorkOk) {
            if (isShowToast) {
                ToastUtils.show(context, "网络连接异常，请检查网络再试！");
            }
        } else {
            boolean isloginOk = SpUtils.getBoolean(context, "isLogined", false);
            if (isloginOk&&!BusinessBroadcastUtils.USER_VALUE_TICKET.equals("")) {
                return true;
            } else {
                if (isShowToast) {
                    ToastUtils.show(context, "网络连接异常，请检查网络再试！");
                }
            }
        }
        return false;
    }
}
