/*
 * Sends HTTP requests through MyHttpUtils and routes each reply to business handlers and
 * broadcasts. requset hands replies to callBackInterface. That callback parses the response as a
 * JSON object and dispatches first on its "type" field, then on a "localType" tag read from the
 * data string delivered with the reply. It broadcasts HTTP_ERROR for unparseable replies and for
 * connection failures. requsetListServer uses listServercallBackInterface, which handles only the
 * server-list reply and retries failed requests using a static counter. Both entry points store
 * the caller's Context in the static mcontext that every callback reads, so one of them must be
 * called before any reply arrives.
 */
package com.ixlaren.business.message.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.androidbusinesslibs.R;
import com.ixlaren.business.message.coder.DecoderMessage;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.findPassword.FindPasswordAction;
import com.ixlaren.business.message.receive.account.findPassword.ReceiveFindPassword;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.receive.account.register.RegisterAction;
import com.ixlaren.business.message.receive.account.register.industry.GetIndustryAction;
import com.ixlaren.business.message.receive.account.register.industry.ReceiveIndustryResult;
import com.ixlaren.business.message.receive.account.register.region.GetRegionAction;
import com.ixlaren.business.message.receive.addressList.listdepartment.ModDepartmentAction;
import com.ixlaren.business.message.receive.addressList.listdepartment.ReceiveDepartmentData;
import com.ixlaren.business.message.receive.addressList.listuser.ReceiveAddressListAction;
import com.ixlaren.business.message.receive.addressList.manageorganization.ReceiveOrganizationPermissionAction;
import com.ixlaren.business.message.receive.application.QueryApplyListAction;
import com.ixlaren.business.message.receive.corporationgroup.ReceiveCorporationGropAction;
import com.ixlaren.business.message.receive.friendlyfactory.ReceiveFriendlyFactoryAction;
import com.ixlaren.business.message.receive.friendlyfactory.ReceiveFriendlyFactoryUserAction;
import com.ixlaren.business.message.receive.groupchat.querygroup.QueryGroupHttpAction;
import com.ixlaren.business.message.receive.groupchat.updategroup.AddMemberAction;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketMessageTimeRunnable;
import com.ixlaren.business.message.receive.msg.listmessage.ListMessageAction;
import com.ixlaren.business.message.receive.serverinfo.listserver.ListServerAction;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;

public class HttpMessageListener {

    static String TAG = HttpMessageListener.class
            .getSimpleName();

    /**
     * Context shared by both callbacks for broadcasts and string resources. Each requset or
     * requsetListServer call overwrites it, so the most recent caller's context is used for every
     * later reply, including replies to earlier requests.
     */
    static Context mcontext;

    /**
     * Starts true. While this or isOnLoginOutUI is set, a failed server-list request broadcasts
     * "timeout" instead of retrying.
     */
    public static boolean isOnLoginUI = true;

    /**
     * While true, a server-list reply is not parsed: the lock flag is cleared and "timeout" is
     * broadcast instead.
     */
    public static boolean isOnLoginOutUI = false;

    /**
     * General-purpose reply handler used by requset; it keeps no state of its own beyond reading
     * mcontext.
     */
    private static HttpCallBackInterface<Object> callBackInterface = new HttpCallBackInterface<Object>() {
        @Override
        public void handlerData(Object response, String data) {
            JSONObject mJSONObject = null;
            String jsonText = response.toString();
            // An array or invalid reply leaves mJSONObject null, which sends the whole reply to
            // the HTTP_ERROR broadcast at the end.
            JsonUtil.JSON_TYPE jsonType = JsonUtil.getJSONType(jsonText);
            if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
                mJSONObject = JsonUtil.getJsonObject(jsonText);
            } else if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY) {
            } else if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_INVALID) {
                mJSONObject = null;
            }

            if (mJSONObject != null) {
                // type, code and msg are null when the reply lacks those keys; type and code are
                // checked for null before use.
                String type = mJSONObject.getString("type");
                String code = mJSONObject.getString("code");
                String msg = mJSONObject.getString("msg");
                JsonUtil.JSON_TYPE jsonDataType = null;
                // data is classified only when present. A missing data key leaves jsonDataType
                // null, so dataJo stays null and no companyApp list is looked up.
                if (mJSONObject.get("data") != null) {
                    jsonDataType = JsonUtil.getJSONType(mJSONObject.get(("data")).toString());
                }
                JSONObject dataJo = null;
                if (jsonDataType == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
                    dataJo = mJSONObject.getJSONObject("data");
                }
                JSONArray app_array = null;

                if (code != null) {
                    // Code 21 is broadcast as corporation-not-exist in addition to, not instead
                    // of, the dispatch below.
                    if (code.equals("21")) {
                        BusinessBroadcastUtils.sendBroadcast(mcontext, MessageEnum.ApplicationType.STRING_CORPORATION_NO_EXSIST.getStringValue(), msg);
                    }
                }

                if (dataJo != null) {
                    app_array = dataJo.getJSONArray("companyApp");
                }
                // Any reply whose data object carries a companyApp array goes to QueryApplyList,
                // whatever its type.
                if (app_array != null) {
                    QueryApplyListAction.QueryApplyList(
                            mcontext, type,
                            code, msg, app_array);
                }

                // Dispatch on the reply's type. Each branch converts the whole reply object to
                // BaseReceiveMode. Types not listed get nothing here, and processing continues to
                // the localType step either way.
                if (type != null) {
                    BaseReceiveMode mBaseReceiveMode;
                    if (type.equals("listUser")) {
                        mBaseReceiveMode = JSON.toJavaObject(
                                mJSONObject, BaseReceiveMode.class);
                        ReceiveAddressListAction.receiveAddressLis(mcontext, type, code, msg, mBaseReceiveMode);
                    } else if (type.equals("queryGroup")) {
                        // queryGroup and removeGroupMember also need the request that was sent,
                        // rebuilt from the encoded param inside data, so the handler gets both the
                        // reply and the original request. That request mode is null if data holds
                        // no param or decoding fails.
                        BaseReceiveMode mBackBaseReceiveMode = getRequestDataMode(data, true);
                        mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        QueryGroupHttpAction.QueryGroupHttp(mcontext, type, code, msg, mBaseReceiveMode, mBackBaseReceiveMode);
                    } else if (type.equals("removeGroupMember")) {
                        BaseReceiveMode mBackBaseReceiveMode = getRequestDataMode(data, true);
                        mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        AddMemberAction.removeGroupMemberByAdminFromHttp(mcontext, type, code, msg, mBaseReceiveMode, mBackBaseReceiveMode);
                    } else if (type.equals("listServer")) {
                        mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        // listServer replies reaching this callback are handled like those in
                        // listServercallBackInterface, but the retry counter, lock flag and
                        // isLogin are left untouched.
                        ListServerAction.ListServer(mcontext, type, mBaseReceiveMode);
                    } else if (type.equals("listMessage")) {
                        mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        ListMessageAction.listManyouMessage(mcontext, mBaseReceiveMode);
                    } else if (type.equals("socialCorp")) {
                        mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        ReceiveFriendlyFactoryAction.ReceiveFriendlyFactory(mcontext, type, code, msg, mBaseReceiveMode);
                    } else if (type.equals("socialUser")) {
                        mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        ReceiveFriendlyFactoryUserAction.ReceiveFriendlyFactoryUser(mcontext, type, code, msg, mBaseReceiveMode);
                    } else if (type.equals("ownCorp")) {
                        mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        ReceiveCorporationGropAction.ReceiveCorporationGrop(mcontext, type, code, msg, mBaseReceiveMode);
                    }
                }

                // Both tags are optional keys in data and stay empty when absent. A request
                // without a localType tag takes the session-timeout check at the end rather than
                // the localType dispatch.
                String localType = "";
                String localSuperType = "";
                if (StringUtils.isNotEmpty(data)) {
                    // The reply type is always an object inside this branch; data is parsed
                    // separately to find the tags.
                    if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
                        JSONObject mLocalJSONObject = JsonUtil
                                .getJsonObject(data);
                        if (mLocalJSONObject.containsKey("localType")) {
                            localType = mLocalJSONObject.getString("localType");
                        }
                        if (mLocalJSONObject.containsKey("local_Super_Type")) {
                            localSuperType = mLocalJSONObject
                                    .getString("local_Super_Type");
                        }
                    }
                }
                // result and errorCode come from the reply; either is null if its key is absent.
                String result = mJSONObject.getString("result");
                String errorCode = mJSONObject.getString("errorCode");

                if (StringUtils.isNotEmpty(localType)) {
                    if (localType
                            .equals("local_sendAddUser")) {
                        // The add-user result is broadcast only when the reply has both msg and
                        // errorCode, with errorCode copied into the mode's code so receivers read
                        // it there.
                        if (msg != null && errorCode != null) {
                            BaseReceiveMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject,
                                    BaseReceiveMode.class);
                            mBaseReceiveMode.setCode(errorCode);
                            BusinessBroadcastUtils.sendBroadcast(mcontext,
                                    localType, mBaseReceiveMode);
                        }
                    }
                    // This is a separate if, not an else-if. local_sendAddUser enters this chain
                    // too but matches no branch, so it still reaches the super-type step.
                    if (localType
                            .equals("local_address_Mode_user")) {
                        BaseReceiveMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject,
                                BaseReceiveMode.class);
                        // errorCode replaces code here as well, even when errorCode is null.
                        mBaseReceiveMode.setCode(errorCode);
                        BusinessBroadcastUtils.sendBroadcast(mcontext,
                                localType, mBaseReceiveMode);
                    } else if (localType
                            .equals("local_request_permission")) {
                        // The permission list is read from a result object. A found list is
                        // handled and the method returns early, skipping the super-type step. A
                        // missing list or any parse failure falls through to that step.
                        try {
                            JSONObject resultData = mJSONObject.getJSONObject("result");
                            JSONArray list = resultData.getJSONArray("permission");
                            if (list != null) {
                                ReceiveOrganizationPermissionAction.ReceiveOrganizationPermission(mcontext, localType, code, msg, list);
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (localType
                            .equals("local_department_setting")) {
                        BaseReceiveMode mode = JSON.toJavaObject(mJSONObject,
                                BaseReceiveMode.class);
                    } else if (localType
                            .equals("local_remove_User")) {
                        BaseReceiveMode mBaseReceiveMode = JSON.toJavaObject(
                                mJSONObject, BaseReceiveMode.class
                        );
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
                    } else if (localType.equals("local_Register")) {
                        // Registration replies are both broadcast directly and passed to
                        // RegisterAction, which receives errorCode as its code.
                        ReceiveRegister registerReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveRegister.class);
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, registerReceiveMode);
                        // The registration screens read the {errorCode, result} form as "isUser_exit".
                        RegisterAction.receiveRegister(mcontext, localType, errorCode, msg, registerReceiveMode);
                    } else if (localType.equals("local_ResetPwd")) {
                        ReceiveFindPassword findPasswordReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveFindPassword.class);
                        // The raw result string from the reply is set on the mode before it is
                        // handed on. FindPasswordAction receives the mode's own code, not
                        // errorCode.
                        findPasswordReceiveMode.setResult(result);
                        FindPasswordAction.receiveRegister(mcontext, localType, findPasswordReceiveMode.getCode(), msg, findPasswordReceiveMode);
                    } else if (localType.equals("local_queck_Login")) {
                        BaseReceiveMode registerReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, registerReceiveMode);
                    } else if (localType.equals("local_Get_Industury")) {
                        ReceiveIndustryResult mReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveIndustryResult.class);
                        // Industry and region replies share ReceiveIndustryResult and pass the
                        // mode's code, not the reply-level code variable.
                        GetIndustryAction.receiveIndustry(mcontext, localType, mReceiveMode.getCode(), msg, mReceiveMode);
                    } else if (localType.equals("local_Manger_AddUser")) {
                        BaseReceiveMode registerReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, registerReceiveMode);
                    } else if (localType.equals("local_Manger_UpdateUser")) {
                        BaseReceiveMode registerReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, registerReceiveMode);
                    } else if (localType.equals("local_Manger_creaete_department")) {
                        BaseReceiveMode registerReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, registerReceiveMode);
                    } else if (localType.equals("local_Manger_update_department")) {
                        BaseReceiveMode mBaseReceiveMode = JSON.toJavaObject(
                                mJSONObject, BaseReceiveMode.class);
                        // Department update and removal handlers get errorCode, the raw reply
                        // object and the converted mode.
                        ModDepartmentAction.HttpModeDepartMent(mcontext, localType, errorCode, mJSONObject, mBaseReceiveMode);
                    } else if (localType.equals("local_Manger_remove_department")) {
                        BaseReceiveMode mBaseReceiveMode = JSON.toJavaObject(
                                mJSONObject, BaseReceiveMode.class);
                        // The department id comes from the data string, not from the reply, so
                        // removal depends on that id being present in data.
                        ReceiveDepartmentData departmentData = JSON.parseObject(data, ReceiveDepartmentData.class);
                        ModDepartmentAction.deleteDepartMent(mcontext, localType, errorCode, mJSONObject, mBaseReceiveMode, departmentData.getDepartmentId());
                    } else if (localType.equals("local_Get_Region")) {
                        ReceiveIndustryResult mReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveIndustryResult.class);
                        GetRegionAction.receiveRegion(mcontext, localType, mReceiveMode.getCode(), msg, mReceiveMode);
                    } else if (localType.equals("Local_Get_Bind_Captcha")) {
                        ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
                    } else if (localType.equals("LOCAL_ADD_DEPARTMENT")) {
                        ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
                        BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
                    }
                    // Runs after whichever localType branch matched, and also for unmatched
                    // localTypes. A reply goes to CAHttpListener only when the super type is
                    // local_Super_Type_CA.
                    if (StringUtils.isNotEmpty(localSuperType)) {
                        if (localSuperType.equals("local_Super_Type_CA")) {
                            CAHttpListener.ReceiveCAResult(mcontext, mJSONObject, localType, result, code, errorCode);
                        }
                    }
                } else {
                    // For untagged requests, a reply with an empty result and an errorCode of 4000
                    // is broadcast as a session timeout carrying msg. Any other untagged reply
                    // gets no further handling here.
                    if ((StringUtils.isEmpty(result)) & StringUtils.isNotEmpty(errorCode))
                        if(errorCode.equals("4000")){
                            BusinessBroadcastUtils.sendBroadcast(mcontext, "local_session_outtime",msg);
                        }
                }
            } else {
                // Any reply that did not parse as a JSON object ends here, with no message
                // attached.
                BusinessBroadcastUtils.sendBroadcast(mcontext, "HTTP_ERROR", null);
            }
        }

        // Rebuilds the sent request's mode from the param field of the data string. isneedDecode
        // selects DecoderMessage.decode with USER_VALUE_KEY over plain JSON conversion. data must
        // be non-null, since toString is called on it. Non-object data, a missing param or a
        // decoding exception all give null; the exception is only printed.
        private BaseReceiveMode getRequestDataMode(String data, boolean isneedDecode) {
            JSONObject backDataJSONObject = null;
            String backData = data.toString();
            String param = null;
            Object mObject = getJSONObject(backData);
            if (mObject instanceof JSONObject) {
                backDataJSONObject = (JSONObject) mObject;
            } else if (mObject instanceof JSONArray) {
            }
            if (backDataJSONObject != null) {
                param = backDataJSONObject.getString("param");
            }
            BaseReceiveMode mBackBaseReceiveMode = null;
            if (param != null) {
                try {
                    if (isneedDecode) {
                        mBackBaseReceiveMode = DecoderMessage.decode(
                                param, BusinessBroadcastUtils.USER_VALUE_KEY,
                                BaseReceiveMode.class);
                    } else {
                        mBackBaseReceiveMode = JsonUtil.getT(param, BaseReceiveMode.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mBackBaseReceiveMode;
        }

        @Override
        public void failedMessage(Exception e, String msg) {
            // Maps the exception message to a user-facing string by substring, checked in this
            // order, and the first match wins. For example, a message containing "javax.net.ssl"
            // yields the SSL error string. A null exception or null message broadcasts nothing.
            if (e != null && e.getMessage() != null) {
                if (e.getMessage().contains(
                        "No address associated with hostname")) {
                    String string = mcontext.getResources().getString(R.string.cantnot_parse_host);
                    BusinessBroadcastUtils.sendBroadcast(mcontext, "HTTP_ERROR", string);
                } else if (e.getMessage().contains("timed out")) {
                    String string = mcontext.getResources().getString(R.string.connect_server_timeout);
                    BusinessBroadcastUtils.sendBroadcast(mcontext, "HTTP_ERROR", string);
                } else if (e.getMessage().contains("javax.net.ssl")) {
                    String string = mcontext.getResources().getString(R.string.connect_server_ssl_error);
                    BusinessBroadcastUtils.sendBroadcast(mcontext, "HTTP_ERROR", string);
                } else if (e.getMessage().contains("SocketTimeoutException")) {
                    String string = mcontext.getResources().getString(R.string.connect_server_timeout);
                    BusinessBroadcastUtils.sendBroadcast(mcontext, "HTTP_ERROR", string);
                } else if (e.getMessage().contains("Bad Request")) {
                    String string = mcontext.getResources().getString(R.string.connect_server_error);
                    BusinessBroadcastUtils.sendBroadcast(mcontext, "HTTP_ERROR", string);
                } else {
                    String string = mcontext.getResources().getString(R.string.connect_server_timeout);
                    BusinessBroadcastUtils.sendBroadcast(mcontext, "HTTP_ERROR", string);
                }
            }
        }

        // Nothing is done when a connection starts.
        @Override
        public void startConnection() {

        }
    };

    /**
     * Parses text into a JSONObject or a JSONArray according to JsonUtil's type check and returns
     * whichever was built. Invalid text leaves both null, so the result is null; callers test the
     * result with instanceof.
     */
    public static Object getJSONObject(String jsonText) {
        JSONObject json = null;
        JSONArray jsonArr = null;
        JsonUtil.JSON_TYPE jsonType = JsonUtil.getJSONType(jsonText);
        if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
            json = JsonUtil.getJsonObject(jsonText);
        } else if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY) {
            jsonArr = JsonUtil.getJsonArray(jsonText);
        } else if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_INVALID) {
            json = null;
        }
        return json == null ? jsonArr : json;
    }

    /**
     * Sends req with the general callback. mcontext is set first so the reply handler has a
     * context. Only GET and POST are sent; any other method returns without a request or callback.
     */
    public static void requset(HttpRequest.HttpMethod mode, Context context, HttpReq req) {
        mcontext = context;
        if (mode == HttpRequest.HttpMethod.GET) {
            MyHttpUtils.get(context, req, callBackInterface);
        } else if (mode == HttpRequest.HttpMethod.POST) {
            MyHttpUtils.post(context, req, callBackInterface);
        }
    }

    /**
     * Set to true once a server-list reply is processed by the list-server callback; this class
     * only ever sets it to true.
     */
    public static boolean isLogin = false;

    /**
     * Counts server-list failures that led to a retry. It is reset to 0 on success, after giving
     * up, and when no network is found, and it is shared by the pool threads that run the
     * list-server handlers.
     */
    private static int count = 0;

    /**
     * Reply handler for server-list requests. All work after the logout check runs on
     * ThreadPoolUtils threads, so handlerData returns at once.
     */
    private static HttpCallBackInterface<Object> listServercallBackInterface = new HttpCallBackInterface<Object>() {

        @Override
        public void startConnection() {
        }

        @Override
        public void handlerData(Object response, String data) {
            if (isOnLoginOutUI) {
                KLogUtils.getInstance().loggerDebug(TAG,
                        "登出阶段不处理返回信息!");
                HttpMessageUtil.lockSendHttpListServer = false;
                BusinessBroadcastUtils.sendBroadcast(mcontext, "timeout", null);
            } else {
                // The response text and its type are taken on the calling thread and captured as
                // finals for the pool task.
                final String jsonText = response.toString();
                final JsonUtil.JSON_TYPE jsonType = JsonUtil.getJSONType(jsonText);
                ThreadPoolUtils.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // isLogining is broadcast for every reply before parsing,
                                // including replies that turn out not to be a listServer object.
                                BusinessBroadcastUtils.sendBroadcast(mcontext, "isLogining", null);
                                JSONObject mJSONObject = null;
                                if (jsonType == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
                                    mJSONObject = JsonUtil.getJsonObject(jsonText);
                                }
                                if (mJSONObject != null) {
                                    String type = mJSONObject.getString("type");
                                    if (StringUtils.isNotEmpty(type)) {
                                        if (type.equals("listServer")) {
                                            BaseReceiveMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, BaseReceiveMode.class);
                                            ListServerAction.ListServer(mcontext, type, mBaseReceiveMode);
                                            LogUtils.e("遍历服务器列表完毕！");
                                            KLogUtils.getInstance().loggerDebug(TAG, "遍历服务器列表完毕！");
                                            // Success resets the retry counter, clears the send
                                            // lock and marks login as done. A reply of any other
                                            // type changes none of these.
                                            count = 0;
                                            HttpMessageUtil.lockSendHttpListServer = false;
                                            isLogin = true;
                                        }
                                    }
                                }
                            }
                        });
            }

        }

        @Override
        public void failedMessage(Exception e, String msg) {
            // Failure handling runs on a pool thread because the retry path sleeps.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // wakes threads waiting for the server list request
                        synchronized ("listserverlock") {
                            "listserverlock".notifyAll();
                        }
                        // Gives up after five retries. With count starting at 0, failures one to
                        // five each sleep 5 seconds and raise count to 1..5. The sixth failure
                        // sees count 5 and broadcasts listserver_request_fail.
                        if (count >= 5) {
                            BusinessBroadcastUtils.sendBroadcast(mcontext, "listserver_request_fail", null);
                            count = 0;
                            HttpMessageUtil.lockSendHttpListServer = false;
                        } else if(isOnLoginUI||isOnLoginOutUI){
                            BusinessBroadcastUtils.sendBroadcast(mcontext, "timeout", null);
                            HttpMessageUtil.lockSendHttpListServer = false;
                        }else {
                            boolean isNetWorkOk = NetWorkUtils.getInstance(mcontext)
                                    .isConnected();
                            if (isNetWorkOk) {
                                // Waits 5 seconds before counting and retrying. An interrupt
                                // during the wait skips the retry and only prints the stack trace.
                                Thread.sleep(5000);
                                count++;
                                // The retry is skipped while the socket is connecting. count has
                                // already gone up by then, so such failures still move toward the
                                // five-retry limit, and the lock flag is left as it was.
                                if(!SocketMessageTimeRunnable.getInstance(mcontext).isSocketConneting()){
                                    LogUtils.e("count = " + count + " 请求失败！重新请求服务器");
                                    // The flag is cleared right before sendHttpListServer so it
                                    // does not stay set from the failed request.
                                    HttpMessageUtil.lockSendHttpListServer = false;
                                    HttpMessageUtil.sendHttpListServer(mcontext);
                                }
                            } else {
                                // Without a network, the counter restarts and no retry is sent, so
                                // the next failure is counted from zero.
                                count = 0;
                                LogUtils.e("当前检测到没有任何连接");
                                HttpMessageUtil.lockSendHttpListServer = false;
                            }
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Same as requset, but replies go to the list-server callback with its retry logic; only GET
     * and POST are sent.
     */
    public static void requsetListServer(HttpRequest.HttpMethod mode, Context context,
                                         HttpReq req) {
        mcontext = context;
        if (mode == HttpRequest.HttpMethod.GET) {
            MyHttpUtils.get(context, req, listServercallBackInterface);
        } else if (mode == HttpRequest.HttpMethod.POST) {
            MyHttpUtils.post(context, req, listServercallBackInterface);
        }
    }
}
