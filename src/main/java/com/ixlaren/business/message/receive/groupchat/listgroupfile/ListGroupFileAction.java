/*
 * Processes a group-file listing reply on a pooled thread. With code "0000", each listed file is
 * paired with a path in the current user's received-files folder and flagged by whether a FileList
 * row exists for its id; the items are broadcast on "listGroupFile" and the server is
 * acknowledged. Other codes are logged and the raw reply is broadcast without acknowledgement, and
 * a null code does nothing.
 */
package com.ixlaren.business.message.receive.groupchat.listgroupfile;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.db.tables.FileList;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.FileListUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 返回群文件列表关回来的数据处理类
 */
public class ListGroupFileAction {

	private static String TAG = ListGroupFileAction.class.getSimpleName();

	 public static void ListGroupFile (final Context context,  String m_type,
	         final String m_code,  JSON m_data,final BaseReceiveMode mReceiveMode){
	        Runnable runnable = new Runnable() {
	            @Override
	            public void run() {
	                if(m_code != null){
                        if (m_code.equals("0000")) {
                            saveGroupListFileInfo(mReceiveMode, context);
                        } else {
                            DebugUtil.setInfoLog(TAG,mReceiveMode.getMsg());
                            BusinessBroadcastUtils.sendBroadcast(context,
	                                "listGroupFile", mReceiveMode);
                        }
	                }
	            }
	        };
	        ThreadPoolUtils.execute(runnable);
	    }
	  /**
	   * Does nothing, not even acknowledge, when no current user info is found. Being public, it
	   * can also run directly on the caller's thread.
	   */
	  public static void saveGroupListFileInfo(BaseReceiveMode mReceiveMode,
			  final Context context){
		    
          UserInfo userInfo = ColleagueUtil.getUserInfo(context);
         if (userInfo != null) {
             JSONArray jsonarrylist = null;
             List<GroupFileData> datas = new ArrayList<GroupFileData>();
             ListGroupFileData mListGroupFileData = null;
             JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
             if (jsonobj != null) {
                 mListGroupFileData = JSON.toJavaObject(jsonobj,
                         ListGroupFileData.class);
             }
             if (mListGroupFileData != null) {
                 // The list field is cast to a JSONArray, so the reply's list must arrive as one.
                 jsonarrylist = (JSONArray) mListGroupFileData.getList();
             }
             if (jsonarrylist != null) {
                 for (int i = 0; i < jsonarrylist.size(); i++) {
                     JSONObject jsonobjsecond = (JSONObject) jsonarrylist.get(i);
                     if (jsonobjsecond != null) {
                         ListGroupFileItemData mListGroupFileItemData = JSON
                                 .toJavaObject(jsonobjsecond,
                                    ListGroupFileItemData.class);
                         /*因为返回来的GroupFileData没有filePath字段，自己加上。是否上传 为从网络上获取到的*/
                         String filePath = getReceiveFilePath(
                                 FilePathConfigUtil.getInstance(context).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.FILE_RECV, true),
                                 mListGroupFileItemData.getName());
                         // Items whose name does not resolve inside the folder are left out of the
                         // result.
                         if (filePath == null) {
                             continue;
                         }
						 // Listed files are marked as not uploads.
						 GroupFileData data = new GroupFileData(mListGroupFileItemData,false,
								 filePath);
                         /*检查本地是否已有该文件记录*/
                         FileList fileList = FileListUtil.getFileListBeanByAttachId((data.getId()));
                         if(fileList == null){
                             data.setExist(false);
                         }else {
                             data.setExist(true);
                         }
                         datas.add(data);
                     }
                 }
                 // Checks the raw array, not the result list: if every item was skipped, the
                 // broadcast carries an empty list, while an empty array sends the raw reply.
                 if(jsonarrylist.size() == 0){
                     BusinessBroadcastUtils.sendBroadcast(context,
                        "listGroupFile", mReceiveMode);
                 } else{
                     BusinessBroadcastUtils.sendBroadcast(context,
                        "listGroupFile", datas);
				 }
			 }else {
                 BusinessBroadcastUtils.sendBroadcast(context,
                        "listGroupFile", mReceiveMode);
			 }
			 SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(), mReceiveMode.getId());
		 }
  }

	/**
	 * Returns baseDir + "/" + name as written, but only if its canonical form lies strictly inside
	 * the folder's canonical form, so ".." and symlinks are resolved before the check. For base
	 * /files/recv, "a.txt" gives /files/recv/a.txt, while "../x" resolves to /files/x and gives
	 * null. An empty name resolves to the folder itself and fails the length test, and a null name
	 * or an IOException also gives null.
	 */
	private static String getReceiveFilePath(String baseDir, String name) {
		String path = baseDir + "/" + name;
		try {
			String base = new File(baseDir + "/").getCanonicalPath();
			// The trailing separator stops a sibling such as /files/recv2 from matching the prefix
			// /files/recv.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			String target = new File(path).getCanonicalPath();
			if (name != null && target.startsWith(prefix) && target.length() > prefix.length()) {
				return path;
			}
		} catch (IOException e) {
			DebugUtil.setInfoLog(TAG, e.getMessage());
		}
		return null;
	}
}
