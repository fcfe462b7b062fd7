/*
 * Tracks group files in two ways: a static in-memory map from chat id to file lists, filled by
 * listing callers, and upload task rows in the database read through FileTaskListUtil. An upload
 * is first saved as a task row and then handed to the download manager. The upload callback
 * registered here later records the finished file and marks its task, and the download callback
 * updates file and task rows for downloads.
 */
package com.ixlaren.business.message.receive.groupchat.listgroupfile;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.service.DownloadManager;
import com.android.miracle.service.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.ixlaren.business.db.tables.FileTaskList;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.FileListUtil;
import com.ixlaren.business.db.util.FileTaskListUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群文件列表数据保存类
 */
public class GroupFileDataList {

	/*群文件列表数据 chatid---key*/
	private static Map<String,List<GroupFileData>> datas = new HashMap<String,List<GroupFileData>>();
	/**
	 * Payload of the "listGroupFile" broadcast sent by removeUploadData.
	 */
	public static String uploadReady = "uploadReady";

	/**
	 * Reads the chat's task rows from the database each time, not the in-memory map, and keeps
	 * only status 6 or 7, the values the upload callback writes for pause and failure. Returns
	 * null when the task query returns null.
	 */
	public static List<GroupFileData> getUploadDatasByChatId(String chatid, Context context){
		List<GroupFileData> datas = null;
		List<FileTaskList> taskList = FileTaskListUtil.getAllFileTaskListBeanByChatId(chatid);
		if(taskList != null){
			datas = new ArrayList<GroupFileData>();
			for(FileTaskList task : taskList){
				if(task.getStatus() == 6 || task.getStatus() == 7){
					GroupFileData data = conversion(task,context);
					if(data != null){
						datas.add(data);
					}
				}
			}
		}
			
		return datas;
	}
	
	/**
	 * 添加一个上传出文件的数据
	 * @param data 上传出文件的数据
	 * @param context
	 * @param targetId
	 * @throws DbException
	 * @throws FileNotFoundException
	 */
    public static void addUploadData(GroupFileData data, Context context,String targetId) throws DbException, FileNotFoundException{
		// The task row is written with status 6 before the item's id is replaced by a fresh UUID,
		// so the row and the upload carry different ids and the later lookups go by md5. If saving
		// fails, no upload starts; any exception from starting it is caught and ignored, leaving
		// the row saved.
		boolean isSave = FileTaskListUtil.saveFileTaskList(data,targetId,6);
		if(isSave){
            try{
			    DownloadManager downloadManager = DownloadService.getDownloadManager(context);
                data.setId(StringUtils.getUUID());
                downloadManager.addNewUpload(BusinessBroadcastUtils.USER_VALUE_TICKET, context, ConfigUtil.UPLOAD_ADDRESS, new File(data.getFilePath()), data.getId(), null, targetId, data.getFileType(), data);
            }catch(Exception e){
                /*id重复时忽略*/
                if(e.getMessage() != null && e.getMessage().contains("column id is not unique (code 19)")){
                }
            }

		}
	}
	
	/**
	 * 去除一个上传出文件的数据
	 * @param data 上传出文件的数据
	 * @param context
	 */
	public static synchronized void removeUploadData(Context context,GroupFileData data){
		/*文件的ID改为最新生成的*/
		String newattchId = data.getId();
		// The row is fetched by passing the md5 to the attach-id lookup, then set to status 8 with
		// its attach id changed to the item's current id, which the upload callback took from the
		// server reply.
		FileTaskList mFileTaskList = FileTaskListUtil.getFileTaskListBeanByAttachId(data.getMd5());
		/*根据md5传过来的就是原来的ID，根据ID来更新status*/
		if(FileTaskListUtil.updataFileTaskListStatusByAttachId(mFileTaskList.getAttachId(), newattchId,8)){
			String chatId = mFileTaskList.getChatId();
			// The list is re-read after the status change, and both broadcasts go out only if that
			// read returns a list.
			List<GroupFileData> upLoadfileDatas = getUploadDatasByChatId(chatId,context);
			if(upLoadfileDatas != null){
				Iterator<GroupFileData> iterator = upLoadfileDatas.iterator();
				while (iterator.hasNext()) {
					GroupFileData groupFileData = iterator.next();
					/*一个人上传文件不会传相同且在该chatId中的文件*/
					if(groupFileData != null && groupFileData.getMd5() != null && data.getMd5() != null && groupFileData.getMd5().equals(data.getMd5()) ){
						iterator.remove();
						break;
					}
				}
				/*界面有该页面，刷新*/
				BusinessBroadcastUtils.sendBroadcast(context,"update_group_file_list",data);
				/* 发送广播是告诉群文件列表里面更新已上传和上传中的数量*/
				BusinessBroadcastUtils.sendBroadcast(context,"listGroupFile", uploadReady);
			}
		}
	}
	
	public static void setDatas(List<GroupFileData> filedatas, String chatid){
		datas.put(chatid, filedatas);
	}
		
	/**
	 * Creates and stores an empty list on first use of chatId, then returns the stored list
	 * itself, so callers' changes show in the map.
	 */
	public static List<GroupFileData> addGroupFileListData(String chatId, GroupFileData data) {
		List<GroupFileData> fileDatas = datas.get(chatId);
		if (fileDatas == null) {
			fileDatas = new ArrayList<GroupFileData>();
			datas.put(chatId, fileDatas);
		}
		fileDatas.add(data);
		return fileDatas;
	}

	public static void removeDatas(String chatid){
		datas.remove(chatid);
	}
	
	public static void removeChildData(String chatid,GroupFileData data){
		List<GroupFileData> fileDatas = datas.get(chatid);
		if(fileDatas != null){
			fileDatas.remove(data);
		}
	}
	
	public static List<GroupFileData> getDatas(String id){
		return datas.get(id);
	}
	
	/**
	 * Builds a display item from an upload task row, owned by the current user and placed in that
	 * user's received-files folder. Returns null without user info or for status 8. The type is
	 * the text after the last dot: "report.v2.pdf" gives "pdf".
	 */
	private static GroupFileData conversion(FileTaskList task,Context context){
		GroupFileData data = null;
		UserInfo userInfo = ColleagueUtil.getUserInfo(context);
		if (userInfo != null&&task.getStatus()!=8) {
			data = new GroupFileData();
			data.setCreateTime(Long.parseLong(task.getDate()));
			data.setExist(true);
			data.setName(task.getTitle());
			data.setLength(task.getSize());
			data.setId(task.getAttachId());
			data.setFilePath(FilePathConfigUtil.getInstance(context)
					.getFilePath(userInfo.getUserId(),
							FilePathConfigUtil.FileTypeName.FILE_RECV, true)
					+ "/" + task.getTitle());
			data.setUpload(true);
			data.setOwnerId(userInfo.getUserId());
			data.setOwnerName(userInfo.getName());
			String[] strs = task.getTitle().split("\\.");
			data.setFileType(strs[strs.length - 1]);
		}
		return data;
	}
	
	/**
	 * 注册上传文件的回调
	 */
	public static void registerUploadCallBack(final Context context){
		DownloadManager.setUploadCallback(new CallbackInterface(){
			@Override
			public void onCallback(Object... objects) {
				// Arguments are positional: objects[0] is the state, objects[2] the item,
				// objects[3] the server result on success.
				int state = Integer.parseInt(objects[0].toString());
				GroupFileData data = (GroupFileData) objects[2];
				/*上传文件完成*/
				if (state == 1111) {
					/*改文件的id改为服务器返回的data的id字段*/
					Object result= objects[3];
					// The id is replaced before saving, so the FileList row and the task update
					// both take the server's id; if the result has no data object, the UUID stays.
					if(JsonUtil.getJSONType(result.toString()) == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT){
						JSONObject child = JSONObject.parseObject(result.toString()).getJSONObject("data");
						if(child != null ){
							data.setId(child.getString("id"));
						}
					}

					/*存入fileList表中*/
					if(FileListUtil.saveFileList(data)){
						removeUploadData(context,data);
					}
				}else if(state == 1112){
					/*上传失败,改状态*/
					FileTaskListUtil.updataFileTaskListStatusByAttachId(getTaskAttachId(data), 7);
				}else if(state == 1113){
					/*上传暂停，改状态*/
					FileTaskListUtil.updataFileTaskListStatusByAttachId(getTaskAttachId(data), 6);
				}
			}
		});
	}
	
	/**
	 * Returns the stored task id found by md5, or the item's id if no task row matches.
	 */
	private static String getTaskAttachId(GroupFileData data){
		FileTaskList task = FileTaskListUtil.getFileTaskListBeanByAttachId(data.getMd5());
		return task != null ? task.getAttachId() : data.getId();
	}

	/**
	 * 注册下载文件的回调
	 */
	public static void registerDownloadCallBack(){
		DownloadManager.setDownloadCallback(new CallbackInterface(){
			@Override
			public void onCallback(Object... objects) {
				int state = Integer.parseInt(objects[0].toString());
				// Download callbacks pass the item at objects[1] and update task rows by the
				// item's own id, with no md5 lookup.
				GroupFileData data = (GroupFileData) objects[1];
				/*下载完成*/
				if(state == 2222){
					/*存入FileList表中,改状态*/
					FileListUtil.saveFileList(data);
					FileTaskListUtil.updataFileTaskListStatusByAttachId(data.getId(),5);

				}else if(state == 2221){
					/*暂停,改状态*/
					FileTaskListUtil.updataFileTaskListStatusByAttachId(data.getId(), 3);
				}else if(state == 2223){
					/*失败,改状态*/
					FileTaskListUtil.updataFileTaskListStatusByAttachId(data.getId(), 2);
				}
			}
		});
	}

}
