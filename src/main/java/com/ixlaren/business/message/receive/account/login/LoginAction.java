/*
 * Processes the server's reply to a login request. On code "0000", work moves to a pool thread.
 * That work stores the ticket and service address and repoints the HTTP request classes. It opens
 * the per-user database once, then calls finishLogin. finishLogin syncs the profile, corporations
 * and departments into local tables and broadcasts success once the main UI is ready or three
 * seconds pass. Other codes clear the ticket and broadcast the failure, except a bind notice from
 * this same device model, which triggers a silent reconnect. Shared state lives in static fields
 * (mContext, isLoadMainUI, isInitDb, socketConnetInterface) and in the BusinessBroadcastUtils
 * globals, so login must run before the other helpers.
 */
package com.ixlaren.business.message.receive.account.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.headimg.MyHeadImgUpdateListener;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.videoview.VideoRecordView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.business.db.tables.DatabaseVersion;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.CorporationUtil;
import com.ixlaren.business.db.util.CreatTablesUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.db.util.SendSocketMsgUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.listener.SocketConnetInterface;
import com.ixlaren.business.message.listener.SocketMessageListener;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.business.message.send.account.bind.UserAccountBind;
import com.ixlaren.business.message.send.account.findPassword.FindPassword;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.business.message.send.addresslist.corporate.PostionByHttp;
import com.ixlaren.business.message.send.addresslist.usermanger.UserByHttp;
import com.ixlaren.business.version.VersionManager;
import com.ixlaren.business.version.VersionManagerListener;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HeadImageUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.UpdataUtils;

import java.util.List;

/**
 * 登录返回所需的操作
 *
 */
public class LoginAction {

    /**
     * Overwritten by every login call; savePeopleInfo, loadAddressData and initVideoRecordView
     * read it, so they depend on a login having already run.
     */
    public static Context mContext;
    /**
     * Also serves as the monitor that finishLogin waits on, so a notify on this same string object
     * ends that wait early.
     */
    public static final String TAG = LoginAction.class.getSimpleName();
    /**
     * 是否加载完成主界面
     */
    public static boolean isLoadMainUI = false;
    /**
     * Optional callback; when set, conneed() is called after each successfully parsed login reply,
     * and when null that step is skipped.
     */
    public static SocketConnetInterface socketConnetInterface = null;

    //是否单独进行数据库初始化并更新
    public static boolean isInitDb = false;

    /**
     * 处理登录返回结果
     */
    public static void login(final Context context, final String m_type, final String m_code, final JSON m_data, BaseReceiveMode mReceiveMode) {
        // Stored first so the background task and the static helpers it calls all see this
        // context.
        mContext = context;
        KLogUtils.getInstance().loggerDebug(TAG, "识别码：" + m_code + "，LoginAction开始进行判断");
        // Only the exact code "0000" counts as success; a null code falls through to the failure
        // branch.
        if (m_code != null && m_code.equals("0000")) {

            // The success work runs on a pool thread, so login returns at once and the "circle"
            // message below may go out before any of this work finishes.
            ThreadPoolUtils.execute(new Runnable() {

                @Override
                public void run() {
                    if (m_data != null) {
                        // When m_data is null or parses to null, nothing is stored or broadcast,
                        // so listeners get no login result at all.
                        final ReceiveLoginData<?> mReceiveLoginData = JSON.toJavaObject(m_data, ReceiveLoginData.class);
                        if (mReceiveLoginData == null) {
                            KLogUtils.getInstance().loggerDebug(TAG, "mReceiveLoginData为空");
                        } else {
                            //更新是否登录的判断信息
                            SpUtils.putBoolean(context, "isLogined", true);
                            //发送所有没有发送成功的消息
                            SendSocketMsgUtil.sendAllUnOkMessageEntity(context);
                            if (socketConnetInterface != null) {
                                socketConnetInterface.conneed();
                            }
                            // The ticket is kept both in memory and in preferences under "ticket",
                            // and the access token is reset to empty for the new session.
                            BusinessBroadcastUtils.USER_VALUE_TICKET = mReceiveLoginData
                                    .getTicket();
                            SpUtils.putString(context, "ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
                            BusinessBroadcastUtils.USER_VALUE_accessToken = "";
                            // The address is saved to preferences exactly as received, under two
                            // keys; only the in-memory CA_SERVICE_ADDRESS gets the scheme prefix.
                            String appUrl = mReceiveLoginData.getAppUrl();
                            SpUtils.putString(context,MessageEnum.ApplicationType.STRING_LOGIN_USER_APP_URL.getStringValue(),appUrl);
                            SpUtils.putString(context, ConfigUtil.list_regigster_server, appUrl);
                            if (!appUrl.contains("http://") && !appUrl.contains("https://")) {
                                appUrl = "http://" + appUrl;
                            }
                            ConfigUtil.CA_SERVICE_ADDRESS = appUrl;
                            // 重新设置各接口的请求地址

                            Register.reSetRegisterUrl(appUrl);
                            // Together with the Register call above, every request class is given
                            // the same base address, so they must all be reset before any of them
                            // sends again.
                            CorporateByHttp.reSetCorporteUrl(appUrl);
                            CAServerSignIn.reSetSignInUrl(appUrl);
                            UserAccountBind.reSetBindUrl(appUrl);
                            PostionByHttp.reSetPositonUrl(appUrl);
                            FindPassword.reSetfindPasswordUrl(appUrl);
                            UserByHttp.reSetUserByHttp(appUrl);
                            // If login id and password are both set, they are saved with the user
                            // id from this reply. If both are empty, setLoginInfo is called
                            // instead. If exactly one is empty, neither call runs.
                            if (!StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID) && !StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_PWD)) {
                                SocketMessageUtil.saveLoginInfo(context,
                                        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID,
                                        BusinessBroadcastUtils.USER_VALUE_PWD, mReceiveLoginData.getUserId());
                            } else if (StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID) &&
                                    StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_PWD)){
                                SocketMessageUtil.setLoginInfo(context);
                            }
                            // When the database is already open, finishLogin runs straight away on
                            // this pool thread, with no version check.
                            if(isInitDb){
                                finishLogin(context, mReceiveLoginData, m_type);
                            }else{
                                // The database is opened for the global USER_VALUE_USER_ID, not
                                // for the id in this response. finishLogin runs after onSuccess,
                                // onFailure and onCancel alike, so a failed or cancelled version
                                // update never blocks the login.
                                initDb(context, BusinessBroadcastUtils.USER_VALUE_USER_ID, new VersionManagerListener() {
                                    @Override
                                    public void onSuccess() {
                                        finishLogin(context, mReceiveLoginData, m_type);
                                    }

                                    @Override
                                    public void onStart() {
                                        // Tells the UI that a version update has begun; the
                                        // payload is null.
                                        BusinessBroadcastUtils.sendBroadcast(context, "version_update", null);
                                    }

                                    @Override
                                    public void onFailure(String failReason) {
                                        LogUtils.e(failReason);
                                        finishLogin(context, mReceiveLoginData, m_type);
                                    }

                                    @Override
                                    public void onCancel(String cancelReason) {
                                        LogUtils.e(cancelReason);
                                        finishLogin(context, mReceiveLoginData, m_type);
                                    }
                                });
                            }

                        }
                    }
                }
            });
        }
        // 登录失败，清空ticket
        else {
            // Every non-"0000" code clears the ticket in memory and in preferences before anything
            // else.
            BusinessBroadcastUtils.USER_VALUE_TICKET = "";
            SpUtils.putString(context, "ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
            // Only codes "0012" and "0008" are checked against the device model; if the model
            // matches this device, the notice is ignored and the client reconnects.
            if (m_code != null && (m_code.equals("0012")||m_code.equals("0008"))) {
                LoginBindData mLoginBindData = JSON.toJavaObject(
                        m_data, LoginBindData.class);
                //如果此次登陆是顶替了自己的设备，则忽略
                if (mLoginBindData!=null ){
                    // The device model string is the only thing compared with the bind notice's
                    // device name.
                    String currDeviceName = DeviceUtils.getInstance(context).getDeviceInfo().getModel();
                    if (mLoginBindData.getDeviceName().equals(currDeviceName)){
                        KLogUtils.getInstance().loggerDebug(TAG, "自己的设备收到自己账号绑定自己，忽略此消息！进行重连 "+ mReceiveMode.toString());
                        DebugUtil.setErrorLog(TAG, "自己的设备收到自己账号绑定自己，忽略此消息！进行重连");
                        //忽略无用消息，重新连接上
                        try {
                            // Waits one second on the calling thread before reconnecting; if
                            // interrupted, the trace is printed and the reconnect still happens.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The lock flag is cleared before sendHttpListServer is called to fetch
                        // the server list again.
                        HttpMessageUtil.lockSendHttpListServer = false;
                        HttpMessageUtil.sendHttpListServer(context);
                        // Returning here skips both the failure broadcast and the "circle" message
                        // sent at the end.
                        return;
                    }
                }

            }
            // Any other failure is broadcast under the reply's message type, with the receive mode
            // as payload.
            BusinessBroadcastUtils.sendBroadcast(context, m_type,
                    mReceiveMode);
        }
        // Sent after a success has been scheduled and after a broadcast failure, but not after an
        // ignored self-bind.
        SocketMessageUtil.sendMessage(
                "circle",
                null);

    }

    /**
     * Called on a pool thread once the database is ready. It refreshes the head image, fills the
     * user statics, loads recent messages and saves login data. It then broadcasts success only if
     * the colleague row was written. The video directory is set last, whatever the outcome.
     */
    private static void finishLogin(final Context context,final ReceiveLoginData<?> mReceiveLoginData,String m_type){
        // Set before any other step, so it is true even if the database save below fails.
        SocketMessageListener.useAutoLogin = true;
        // The row is looked up by the global USER_VALUE_USER_ID, not by the user id in this reply.
        Colleague userInfo = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        if(userInfo!=null) {
            String headImg = mReceiveLoginData.getHeadImg();
            String localHeadImg = userInfo.getHeadImg();
            // The image is reloaded only when both the local and the server head image are
            // non-null and they differ; the completion callback is empty.
            if (headImg != null && localHeadImg != null && !localHeadImg.equals(headImg)) {
                String uid = userInfo.getUserId();
                String imgUrl = ConfigUtil.getheadImgUrl(true, headImg);
                ImageLoadUtils.loadUserHeadImg(uid, imgUrl, new MyHeadImgUpdateListener(uid) {
                    @Override
                    protected void onComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                });
            }
        }
        //初始化用户信息静态变量
        initUserInfo(context, mReceiveLoginData);
        LastMessageUtils.getInstance(context).getRecentMessages(context);
        LoginFactoryData.saveLoginEntranceList(mReceiveLoginData);
        // Only the colleague insert decides this flag; corporation and department writes inside
        // savePeopleInfo do not affect it.
        boolean isInsertColleagueOK = savePeopleInfo(mReceiveLoginData);
        if (isInsertColleagueOK) {
            // wait may only be called while holding TAG's monitor, hence the synchronized block
            // around it.
            synchronized (TAG) {
                try {
                    // If the main UI is not loaded, the thread waits up to 3000 ms or until
                    // notified; after a timeout it carries on and broadcasts anyway.
                    if (!isLoadMainUI){
                        TAG.wait(3000);
                    }
                    // The parsed reply is broadcast under the original message type, then a
                    // separate "isLogined" broadcast with no payload follows.
                    BusinessBroadcastUtils.sendBroadcast(context, m_type,
                            mReceiveLoginData);

                    BusinessBroadcastUtils.sendBroadcast(context, "isLogined",
                            null);
                    KLogUtils.getInstance().loggerDebug(TAG,
                            "sendListLastContactMessage");
                    // The time of the last stored message is the start point for fetching recent
                    // contacts, so only newer ones are requested.
                    String fromtime = MessageAction.getLastMessageTime(context);
                    SocketMessageUtil.sendListLastContactMessage(fromtime);
                } catch (InterruptedException e) {
                    // An interrupt during the wait skips both broadcasts and the contact request.
                    e.printStackTrace();
                }
            }

        }
        //数据库操作不成功
        else {
            // With a failed save, no success broadcast is sent, so the UI is not refreshed for
            // this login.
            DebugUtil.setErrorLog(TAG, "登录成功，但是操作数据库失败，不刷新UI");
        }
        // Runs whether or not the save succeeded, using the user id from the reply.
        initVideoRecordView(mReceiveLoginData.getUserId());
    }

    /**
     * Writes the logged-in user's row, then the corporation list and the departments with this
     * user's memberships. It returns only whether the colleague row was inserted.
     */
    public static boolean savePeopleInfo(ReceiveLoginData<?> mReceiveLoginData){
        boolean isInsertColleagueOK;
        // Read before the insert replaces the row, so a changed head image is seen below.
        Colleague colleague = ColleagueUtil.getColleague(mReceiveLoginData.getUserId());
        // 同步帐号登录的个人信息
        isInsertColleagueOK = ColleagueUtil.insertColleague(mReceiveLoginData
                        .getUserId(), mReceiveLoginData.getName(),
                mReceiveLoginData.getMobile(),
                mReceiveLoginData.getEmail(),
                mReceiveLoginData.getTelephone(),
                mReceiveLoginData.getSignature(),
                "zhang", "z",
                mReceiveLoginData.getHeadImg(), mReceiveLoginData.getSex(),mReceiveLoginData.getMd5());
        // The head image is reloaded only when a previous row existed, both images are non-null
        // and they differ; a first login never triggers it.
        if(colleague!=null) {
            if (colleague.getHeadImg() != null && mReceiveLoginData.getHeadImg() != null) {
                if (!colleague.getHeadImg().equals(mReceiveLoginData.getHeadImg())) {
                    // The URL is built from the user id, and the new head image value is passed
                    // alongside it.
                    String url = ConfigUtil.getUserIdImgUrl(true, colleague.getUserId());
                    HeadImageUtils.reloadImage(mContext, colleague.getUserId(), url, mReceiveLoginData.getHeadImg());
                }
            }
        }
        // 通知创建企业列表
        JSONArray mEntranceJSONArray = (JSONArray) mReceiveLoginData
                .getEntrance();
        // A sticky broadcast is used, so receivers registered later still get the latest list; the
        // payload is null when the reply has no entrance array.
        Intent intent = new Intent("com.base.broadCastReceiver");
        intent.putExtra("msg_type", "create_companylist");
        intent.putExtra("msg_mode",
                mEntranceJSONArray != null ? mEntranceJSONArray.toJSONString() : null);
        mContext.sendStickyBroadcast(intent);
        // Each element is cast to JSONObject and inserted on its own through CorporationUtil.
        if (mEntranceJSONArray != null) {
            // 保存个人企业信息
            for (int i = 0; i < mEntranceJSONArray.size(); i++) {
                JSONObject jobj = (JSONObject) mEntranceJSONArray.get(i);
                CorporationUtil.insertCorporation(jobj);
            }
        }
        // 保存组织架构
        JSONArray mPositionJSONArray = (JSONArray) mReceiveLoginData
                .getPosition();
        // The raw position JSON is kept in a static field for later readers; it is null when the
        // reply has none.
        LoginPersonAddressMessage.loginDepartmentListString = mPositionJSONArray != null ? mPositionJSONArray.toString() : null;
        if (mPositionJSONArray != null) {
            for (int i = 0; i < mPositionJSONArray.size(); i++) {
                JSONObject jobj = (JSONObject) mPositionJSONArray.get(i);
                Position mPosition = JSON
                        .toJavaObject(
                                jobj,
                                Position.class);
                // 删除企业组织架构
                if (i == 0) {
                    // The clearing runs for the first position only, so only that entry's corpId
                    // is passed to removeDepartmentByWhere. Example: positions in corps A then B
                    // clear A's departments but not B's. The user's memberships are also removed,
                    // but only when a previous colleague row existed.
                    DepartmentUtil.removeDepartmentByWhere(mPosition.getCorpId(), "");
                    // 删除部门成员信息
                    if (colleague != null)
                        DepartmentColleagueUtil.removeDepartmentColleagueByUserId(colleague.getUserId());
                }
                // 添加组织架构，更新组织架构
                String departmentId = mPosition
                        .getDepartmentId();
                // An unknown department is inserted with an empty third argument, the reply's md5
                // and its sn. A known one gets only corpId and name updated, so its md5 and sn
                // stay as they were.
                if (DepartmentUtil.getDepartment(departmentId) == null) {
                    DepartmentUtil.insertDepartment(departmentId,
                            mPosition.getCorpId(),
                            "", mPosition.getName(), mReceiveLoginData.getMd5(), mPosition.getSn());
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("corpId",mPosition.getCorpId());
                    cv.put("name",mPosition.getName());
                    DepartmentUtil.updateDepartment(departmentId, cv);
                }
                // 添加部门成员
                DepartmentColleagueUtil.querySameDataAndRemoveDepartmentColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID,
                        mPosition.getPosition(),
                        mPosition.getDepartmentId(),mPosition.getSn());
            }
        }
        // This is logged even when the colleague insert failed.
        LogUtils.e("用户信息保存成功！");
        return isInsertColleagueOK;
    }

    /**
     * Runs once per process, while isInitDb is false. It opens MM.db under the given user id,
     * creates the version table for a new file, and ensures every table exists. It then starts the
     * version update with the listener. It always returns true.
     */
    public static boolean initDb(Context context,String userid,VersionManagerListener listener){
        if(!isInitDb) {
            // 初始化数据库
            boolean dbIsExists = FileUtil.checkFileExists(context, userid, "MM.db", FilePathConfigUtil.FileTypeName.DB, false);
            DbUtil.initDB(context, "MM.db", userid);
            if (!dbIsExists) {
                createVersionTable(context, 0);
            }
            // These creation calls run for both new and existing databases.
            CreatTablesUtil.creatColleague();
            CreatTablesUtil.creatChatSettingTable();
            CreatTablesUtil.creatCorporationTable();
            CreatTablesUtil.creatDepartmentColleagueTable();
            CreatTablesUtil.creatDepartmentTable();
            CreatTablesUtil.creatChatGroupTable();
            CreatTablesUtil.creatHelloColleagueTable();
            CreatTablesUtil.creatRelationColleagueTable();
            CreatTablesUtil.creatRelationCorpTable();
            CreatTablesUtil.creatSessionLastTable();
            CreatTablesUtil.creatFileListTable();
            CreatTablesUtil.creatSendMsgTable();
            CreatTablesUtil.creatSendSocketMsgTable();
            CreatTablesUtil.creatAppRemindListTable();
            CreatTablesUtil.creatFileTaskListTable();
            CreatTablesUtil.creatAppResFileMappingTable();
            CreatTablesUtil.creatColleaguePermissionTable();
            // The listener, and so finishLogin in the login path, is driven from here; isInitDb
            // becomes true only after this call returns.
            updateVersion(context, listener);
            isInitDb = true;
        }
        return true;
    }

    /**
     * 创建数据库版本表
     * @param count
     */
    private static void createVersionTable(Context context,int count){
        // Retries by recursion. Starting at count 0, each failure with count below 3 logs and
        // tries again, so at most four attempts run. Example: failures at counts 0, 1, 2 and 3 log
        // "1次" to "3次", then give up.
        if (CreatTablesUtil.creatVersionTable()) {
            LogUtils.e("创建版本数据表成功，开始写入版本号。");
            // A fresh retry count of 0 is passed, so the insert gets its own four attempts.
            insertVersionToDB(context,0);
        }else{
            if(count<3){
                LogUtils.e("创建版本数据表失败："+(1+count++)+"次");
                createVersionTable(context, count);
            }else {
                LogUtils.e("创建版本数据表失败，放弃创建！");
            }
        }
    }
    /**
     * 将版本号写入数据库
     * @param count
     */
    private static void insertVersionToDB(Context context,int count){
        // The version recorded is the app's version name at the time the table is first created.
        DatabaseVersion version = new DatabaseVersion();
        version.setVersion(UpdataUtils.getInstance().getVerName(context));
        boolean isInsert = DbUtil.insertData(DatabaseVersion.class.getSimpleName(), version);
        if(isInsert){
            LogUtils.e("版本号写入版本数据表成功！");
        }else{
            // Same bound as createVersionTable: up to four insert attempts, with the count
            // increased inside the log expression before recursing.
            if(count<3){
                LogUtils.e("版本号写入版本数据表失败："+(1+count++)+"次");
                insertVersionToDB(context,count);
            }else{
                LogUtils.e("版本号写入版本数据表失败，放弃写入！");
            }
        }
    }

    /**
     * 更新版本
     */
    private static void updateVersion(Context context,VersionManagerListener listener) {
        // Without a listener, a default one is used that only logs failure and cancel reasons.
        if(listener!=null){
            VersionManager.getInstance(context).updateVersion(listener);
        }else {
            VersionManager.getInstance(context).updateVersion(new VersionManagerListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String failReason) {
                    LogUtils.e(failReason);
                }

                @Override
                public void onCancel(String cancelReason) {
                    LogUtils.e(cancelReason);
                }
            });
        }
    }

    /**
     * On a pool thread, it requests user lists for every stored corporation when no top-level
     * department exists yet. It uses mContext, so it needs a prior login.
     */
    public static void loadAddressData(){
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Only a network type of 4 allows loading; any other value makes the task do
                // nothing.
                if(NetWorkUtils.getInstance(mContext).getNetWorkType() == 4){
                    boolean isAlreadyLoad = false;
                    List<Department> mDepartmentList = DepartmentUtil.getAllDepartment();
                    String departmentId;
                    if (mDepartmentList != null) {
                        for (int i = 0; i < mDepartmentList.size(); i++) {
                            // A department whose parentId is "0" counts as a loaded top level; a
                            // null parentId is skipped rather than compared.
                            if (mDepartmentList.get(i).getParentId()!=null&&mDepartmentList.get(i).getParentId().equals("0")) {
                                isAlreadyLoad = true;
                                departmentId = mDepartmentList.get(i).getDepartmentId();
                                break;
                            }
                        }
                    }
                    if(!isAlreadyLoad){
                        // Rows of the Corporation table are read back as Entrance objects.
                        List<Entrance> entranceList = DbUtil.queryAllData(DbTableUtil.getTableName(Corporation.class), Entrance.class);
                        if(entranceList!=null){
                            String corpId;
                            for(int i=0;i<entranceList.size();i++){
                                corpId = entranceList.get(i).getCorpId();
                                // One user-list request is sent per corporation, with empty
                                // strings for the other ids, false and -1.
                                HttpMessageUtil.sendHttpListUser(mContext,"",corpId,"",false,-1);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 群通知所属的群在本地不存在时，查询该群信息
     */
    public static void checkGroupExist(Context context,ChatMessageEntity data) {
        // Only group notices are checked; for them the entity's user id field carries the group
        // id.
        if (data.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
            String groupId = data.getUserId();
            if(ChatGroupUtil.getOneChatGroup(groupId)==null){
                // The group is queried by id alone when no local record exists; the other three
                // fields are empty.
                SocketMessageUtil.sendQueryGroupMessage(groupId, "", "", "");
            }
        }
    }

    /**
     * 存储用户信息
     * @param data
     */
    private static void initUserInfo(Context context, ReceiveLoginData<?> data){
        // A null reply leaves the stored user info untouched; the user id comes from the global
        // USER_VALUE_USER_ID rather than from the reply.
        if(data!=null) {
            String userId = BusinessBroadcastUtils.USER_VALUE_USER_ID;
            String userName = data.getName();
            String userPic = data.getHeadImg();
            String mobile = data.getMobile();
            String telephone = data.getTelephone();
            String email = data.getEmail();
            int sex = data.getSex();
            String signature = data.getSignature();
            String md5 = data.getMd5();
            UserInfo userInfo = new UserInfo(userId, userName, userPic, mobile, telephone, email, sex, signature, md5);
            ColleagueUtil.setUserInfo(context, userInfo);
        }
    }

    private static void initVideoRecordView(String userid){
        // The directory is resolved per user id through FilePathConfigUtil with mContext and
        // handed to VideoRecordView as its output path.
        String videoDir = FilePathConfigUtil.getInstance(mContext).getFilePath(userid, FilePathConfigUtil.FileTypeName.Video,false);
        VideoRecordView.setoutputDirPath(videoDir);
    }
}
