/*
 * Builds the app-center list for the current user from a received JSON array on a pool thread. On
 * a success code ("0" or "0000", case-insensitive), each entry becomes a QueryApplyListItemData
 * whose file URL is prefixed with the app-center base URL; the list is then serialized to
 * AppList.archiver in the user's archive folder and broadcast. Other non-null codes broadcast a
 * failure type with no payload, and a null code does nothing. The save is attempted before the
 * broadcast.
 */
package com.ixlaren.business.message.receive.application;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.Serializable.SerializableUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:查询应用列表
 */
public class QueryApplyListAction {
    //应用列表保存
    public static final String APP_LIST = "AppList.archiver";

    /**
     * @Description: 查询该用户可下载显示的应用列表,并在本地保存
     */
    public static void QueryApplyList(final Context mcontext, final String type, final String code, String msg, final JSONArray app_array) {
        // Parsing, file writing and broadcasting all run off the caller's thread, so
        // QueryApplyList returns before any of them finish.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (code != null) {
                    if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("0000")) {
                        List<QueryApplyListItemData> mlist = new ArrayList<QueryApplyListItemData>();
                        String appUrl = ConfigUtil.getAppCenterURL(mcontext);
                        // app_array must be non-null on the success path; an empty array saves and
                        // broadcasts an empty list.
                        for (int i = 0; i < app_array.size(); i++) {
                            JSONObject mJSONObject = (JSONObject) app_array.get(i);
                            QueryApplyListItemData mQueryApplyListItemData = JSON.toJavaObject(mJSONObject, QueryApplyListItemData.class);
                            if (!StringUtils.isEmpty(mQueryApplyListItemData.getFileUrl())) {
                                String iconUrl = mQueryApplyListItemData.getFileUrl();
                                // Plain string concatenation with no separator inserted; entries
                                // with an empty file URL keep it unchanged.
                                iconUrl = appUrl + iconUrl;
                                mQueryApplyListItemData.setFileUrl(iconUrl);
                            }
                            mlist.add(mQueryApplyListItemData);
                            try {
                                // Pauses 5 ms per entry, so a list of 200 apps adds about one
                                // second; an interruption is printed and the loop goes on.
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //保存应用列表到本地
                        saveQueryApplyListItemDataToLocal(mcontext, mlist);
                        //广播应用列表
                        BusinessBroadcastUtils.sendBroadcast(mcontext, MessageEnum.ApplicationType.TYPE_QUERY_APPLYLIST.getStringValue(), mlist);
                    } else {
                        BusinessBroadcastUtils.sendBroadcast(mcontext, MessageEnum.ApplicationType.TYPE_QUERY_APPLYLIST_FAILED.getStringValue(), null);
                    }
                }
            }
        });

    }


    /**
     * @Description:保应用列表到本地持久化
     */
    private static void saveQueryApplyListItemDataToLocal(Context context, List<QueryApplyListItemData> dataList) {
        // The archive path is keyed by the current user's id, so each user keeps a separate saved
        // list.
        String sotrePath = FilePathConfigUtil.getInstance(context).getFilePath(ColleagueUtil.getUserInfo(context).getUserId(), FilePathConfigUtil.FileTypeName.Archive, true);
        File dataFile = new File(sotrePath, APP_LIST);
        boolean isSave = SerializableUtils.serializeObject(dataList, SerializableUtils.StreamType.FILE, dataFile);
        // A failed save is only logged; the list is still broadcast afterwards.
        LogUtils.e("应用列表保存" + ((isSave) ? "成功" : "失败"));
    }
}
