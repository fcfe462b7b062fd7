/*
 * Queues chat image messages and uploads them one at a time. For each image, a check request asks
 * the server whether a file with the entity's MD5 is already stored: if so the returned id is
 * reused, otherwise the file is uploaded as multipart. The entity is registered in a map keyed by
 * MD5 so that the shared check callback can find it again from the echoed request parameters. On
 * success the message content gets the thumbnail size and attachment id, the local files are
 * renamed to the server id, the chat table row is updated and the message is sent. On failure the
 * entity is marked failed, saved, and a refresh broadcast goes out. The queue advances only when
 * handleOneChatMessageEntity is called, which this class never does itself.
 */
package com.ixlaren.chat.message.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.FileAddBean;
import com.android.miracle.app.bean.FileLoadBean;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.BeanResolveUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.chat.entity.SentMessageRequest;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendChatImageUtil {

	/**
	 * Created by getInstance; the Context given on the first call is kept, and later calls ignore
	 * their argument.
	 */
	private static SendChatImageUtil instance = null;
	public static String uploadimage = "uploadimage";
	private Context context = null;
	/**
	 * Entities awaiting a server answer, keyed by MD5 (putFileMessage) or by media id
	 * (putChatMessage); the check callback looks them up by MD5.
	 */
	private Map<String, ChatMessageEntity> fileMessageHashMap = new HashMap<String, ChatMessageEntity>();
	/**
	 * FIFO of images to send; the head is the one in flight, so an upload starts only when the
	 * list grows from empty to one element.
	 */
	private ArrayList<ChatMessageEntity> imageMessageList = new ArrayList<ChatMessageEntity>();

	public SendChatImageUtil(Context context) {
		this.context = context;
	}

	public Map<String, ChatMessageEntity> getfileMessageHashMap() {
		return fileMessageHashMap;
	}

	public static SendChatImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SendChatImageUtil(context);
		}
		return instance;
	}

	/**
	 * With no network the entity is marked failed at once and no request is made. Otherwise it is
	 * registered, and its MD5, length, media id, target and file type go to the check address,
	 * with the answer handled by addCallback.
	 */
	public void sendImageChatMessage(ChatMessageEntity entity) {

		boolean isNetWorkOk = NetWorkUtils.getInstance(context).isConnected();
		if (!isNetWorkOk) {
			uploadFailed(entity);
		} else {
			putFileMessage(entity);
			// The type is the text after the last dot, e.g. "abc.jpg" gives "jpg"; a name with no
			// dot yields the whole name.
			String[] types = entity.getMediaId().split("\\.");
			String fileType = types[types.length - 1];
			String md5 = entity.getMd5();
			long fileLength = entity.getLength();
			String mediaId = entity.getMediaId();
			String targetId = entity.getTargetId();
			FileAddBean bean = new FileAddBean(md5, fileLength, mediaId, fileType, "offline", targetId, "");
			HttpReq req = new HttpReq(ChatMessageEntity.getUpload_check_address(), BeanResolveUtils.fillParams(bean));
			MyHttpUtils.post(context, req, addCallback);
		}
	}

	/**
	 * Drops the finished head and sends the new head, if any: [a, b] becomes [b] and b is sent,
	 * while [a] becomes empty and nothing happens.
	 */
	public void handleOneChatMessageEntity() {
		if (imageMessageList.size() > 0) {
			imageMessageList.remove(0);
		}

		if (imageMessageList.size() > 0) {

			ChatMessageEntity lastEntity = imageMessageList.get(0);
			sendImageChatMessage(lastEntity);

		}
	}

	/**
	 * While an upload is running, appending only queues the entity; the first entity in an empty
	 * list is sent immediately.
	 */
	public void sendMessageEntityByOrder(ChatMessageEntity chatMessageEntity) {

		imageMessageList.add(chatMessageEntity);
		int size = imageMessageList.size();
		if (size == 1) {
			sendImageChatMessage(chatMessageEntity);
		}
	}

	/**
	 * Shared by every check request, so the entity is recovered from the request data rather than
	 * held in the callback.
	 */
	private HttpCallBackInterface<Object> addCallback = new HttpCallBackInterface<Object>() {

		@Override
		public void startConnection() {

		}

		@Override
		public void handlerData(Object t, String requestData) {
			String content = t.toString();
			JSONObject object = JSONObject.parseObject(content);
			String code = object.getString("code");
			ChatMessageEntity entity = getChatMessageEntityByJson(requestData);
			// On "0000", exists=true means the server already has the file, so the upload is
			// skipped and its id is reused; otherwise the file is uploaded. Any other code marks
			// it failed. A null entity leaves nothing changed.
			if (code.equals("0000")) {
				JSONObject data = object.getJSONObject("data");
				boolean exist = data.getBooleanValue("exists");
				String fileId = data.getString("id");
				if (exist && entity != null) {
					entity.setFileId(fileId);
					uploadImageOk(entity);
				} else if (entity != null) {
					uploadImage(entity);
				}
			} else {
				uploadFailed(entity);
			}
		}

		@Override
		public void failedMessage(Exception e, String json) {
			ChatMessageEntity entity = getChatMessageEntityByJson(json);
			uploadFailed(entity);
		}
	};

	/**
	 * Returns null if the parameters do not parse or the MD5 is not registered in the map.
	 */
	private ChatMessageEntity getChatMessageEntityByJson(String json) {
		FileAddBean bean = JsonUtil.getT(json, FileAddBean.class);
		if (bean != null) {
			String md5 = bean.getMd5();
			return getChatMessageEntity(md5);
		}
		return null;
	}

	/**
	 * Holds its own entity, so the upload result needs no map lookup.
	 */
	class UploadRequestCallBack extends RequestCallBack<Object> {
		ChatMessageEntity entity;

		public UploadRequestCallBack(ChatMessageEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			String msg = responseInfo.result.toString();
			JSONObject obj = JSONObject.parseObject(msg);
			String code = obj.getString("code");
			// Only code "0000" counts as success; data.id becomes the entity's file id.
			if (!StringUtils.isEmpty(code) && code.equals("0000")) {
				JSONObject data = obj.getJSONObject("data");
				String id = data.getString("id");
				entity.setFileId(id);
				uploadImageOk(entity);
			} else {
				uploadFailed(entity);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			uploadFailed(entity);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onCancelled() {

			cancelLoadTask();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Forwards byte counts so fileLoading can store a percentage on the entity.
			fileLoading(total, current, entity);
		}

		public ChatMessageEntity getEntity() {
			return entity;
		}

		public void setEntity(ChatMessageEntity entity) {
			this.entity = entity;
		}
	}

	/**
	 * Null entities are ignored. The broadcast is sent only if the database update reports
	 * success, so the UI refreshes only from stored state.
	 */
	private void uploadFailed(ChatMessageEntity entity) {
		if (entity != null) {
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
			entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
			entity.setTime(System.currentTimeMillis());
			setMessageImageContent(entity);
			boolean isupdataOk = updataImageFileStatusToDB(entity);
			if (isupdataOk) {
				BusinessBroadcastUtils.sendBroadcast(context, "offineLine_sendPhoto_fresh", entity);
			}
		}
	}

	/**
	 * Builds a multipart request with form field "file" and the local path, with progress and
	 * results going to an UploadRequestCallBack.
	 */
	private void uploadImage(ChatMessageEntity entity) {

		try {
			String filePath = entity.getFilePath();
			String targetId = entity.getTargetId();
			String[] types = entity.getMediaId().split("\\.");
			String fileType = types[types.length - 1];
			FileLoadBean bean = new FileLoadBean(context, filePath, fileType, "offline", targetId, "");
			FileUpLoadReq req = new FileUpLoadReq();
			req.setFileKey("file");
			req.setFile(new File(filePath));
			req.setUrl(ChatMessageEntity.getUpload_address());
			req.setParam(BeanResolveUtils.fillParams(bean));
			RequestCallBack callBack = new UploadRequestCallBack(entity);
			req.setCallBack(callBack);
			FileLoadUtils.uploadFile(context, req);
		} catch (FileNotFoundException e) {
			// A missing file shows a short toast and is marked failed. An IllegalAccessException
			// is only printed, so the entity keeps its previous status.
			Toast.makeText(context, "当前文件资源找寻不到", Toast.LENGTH_SHORT).show();
			uploadFailed(entity);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	protected void cancelLoadTask() {

	}

	protected void fileLoading(long total, long current, ChatMessageEntity entity) {

		// Integer percentage, computed in long before the cast: current 512 of total 2048 gives
		// 25. A total of zero gives 0 instead of dividing by zero.
		int progress = total > 0 ? (int) (current * 100 / total) : 0;
		entity.setProgress(progress);

	}

	/**
	 * Order matters: the content gets the thumbnail size and attachId before the files are renamed
	 * and the row is saved. The chat message is sent only after the database update succeeds.
	 */
	private void uploadImageOk(ChatMessageEntity entity) {

		if (entity != null) {
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
			entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS);
			entity.setTime(System.currentTimeMillis());
			setMessageImageContent(entity);
			updateMessageEntityFields(entity);
			boolean isupdataOk = updataImageFileStatusToDB(entity);
			if (isupdataOk) {
				/** 上传成功后，发送聊天消息 **/
				SentMessageRequest request = new SentMessageRequest(context);
				request.sendImageMessage(entity);
			}

		}

	}

	/**
	 * Only picture messages change. If the entity has a data object, thumbw and thumbh are put
	 * into it in place; otherwise the serialized content is parsed, and if it is a JSON object it
	 * is rewritten with the sizes.
	 */
	private void setMessageImageContent(ChatMessageEntity entity) {
		MessageBaseEntity.MESSAGE_TYPE type = entity.getMessageType();
		if (type == MessageBaseEntity.MESSAGE_TYPE.PICTRUE) {
			JSONObject object = entity.getData();
			if (object == null) {
				String json = ChatMessageUtils.getJsonFromEntity(entity);
				JsonUtil.JSON_TYPE jsonType = JsonUtil.getJSONType(json);
				if (JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT == jsonType) {
					JSONObject obj = JSONObject.parseObject(json);
					int width = entity.getThumbwidth();
					int height = entity.getThumbheight();
					obj.put("thumbw", width);
					obj.put("thumbh", height);
					entity.setMessageContent(obj.toString());
				}
			} else {
				int width = entity.getThumbwidth();
				int height = entity.getThumbheight();
				object.put("thumbw", width);
				object.put("thumbh", height);
			}

		}
	}

	/**
	 * Each conversation has its own chat table: received messages use the user id and sent ones
	 * use the target id, while other source types use an empty id. The row is matched by the
	 * server message id.
	 */
	public boolean updataImageFileStatusToDB(ChatMessageEntity entity) {

		/** 更新聊天集合状态 **/
		Class<Chat> chatTableClass = Chat.class;
		String tableId = "";
		switch (entity.getmSourceType()) {
		case RECEIVER:
			tableId = entity.getUserId();
			break;
		case SEND:
			tableId = entity.getTargetId();
			break;
		default:
			break;
		}
		String tableName = DbTableUtil.getTableName(chatTableClass, tableId);
		String id = entity.getMesSvrID();
		return ChatUtil.updateChat_Status_fileStatus_message(tableName, entity, id);
	}

	/**
	 * Stores the entity under its MD5, the key the check callback uses for lookup.
	 */
	public void putFileMessage(ChatMessageEntity entity) {

		if (!fileMessageHashMap.containsKey(entity.getFileId())) {
			fileMessageHashMap.put(entity.getMd5(), entity);
		}

	}

	public void putChatMessage(ChatMessageEntity entity) {

		if (!fileMessageHashMap.containsKey(entity.getMediaId())) {
			fileMessageHashMap.put(entity.getMediaId(), entity);
		}

	}

	/**
	 * A null or empty key, or one that is not present, returns null.
	 */
	public ChatMessageEntity getChatMessageEntity(String key) {
		ChatMessageEntity entity = null;
		if (key != null && !key.equals("") && fileMessageHashMap.containsKey(key)) {
			entity = fileMessageHashMap.get(key);
		}
		return entity;

	}

	/**
	 * Returns true only when the key was present and removed.
	 */
	public boolean reMoveFileMessage(String key) {
		boolean isRemove = false;
		if (key != null && !key.equals("") && fileMessageHashMap.containsKey(key)) {
			fileMessageHashMap.remove(key);
			isRemove = true;
		}
		return isRemove;
	}

	/**
	 * The content must contain an object between the first "{" and the last "}", or substring
	 * throws. attachId is set there and the object text is replaced in the content.
	 */
	public void updateMessageEntityFields(ChatMessageEntity entity) {
		// 消息内容
		String messageContent = entity.getMessageContent();
		// 截取json 串开头位置
		int start = messageContent.indexOf("{");
		// 截取json 串结束位置 再加1 以包含结尾的 }
		int end = messageContent.lastIndexOf("}") + 1;
		// 截取json串
		String json = messageContent.substring(start, end);
		JSONObject obj = JSONObject.parseObject(json);
		obj.put("attachId", entity.getFileId());
		messageContent = messageContent.replace(json, obj.toJSONString());
		entity.setMessageContent(messageContent);

		/** 文件重新改名 **/
		String oldName = entity.getMediaId();
		int dotIndex = oldName.lastIndexOf(".");
		// Keeps the extension: media id "a1.jpg" with file id "f9" gives "f9.jpg". The directory
		// below keeps its trailing slash.
		String newName = entity.getFileId() + (dotIndex >= 0 ? oldName.substring(dotIndex) : "");
		String imgFilePath = entity.getFilePath().substring(0, entity.getFilePath().lastIndexOf("/") + 1);

		boolean isReName = reNameFile(oldName, newName, imgFilePath);
		if (isReName) {
			entity.setFilePath(imgFilePath + newName);
			entity.setMediaId(newName);
		} else {
			// Equal names need no rename, so only a real failure is logged.
			if (!newName.equals(oldName)) {
				LogUtils.e(oldName + "文件名重命名失败！");
			}
		}

		/** 原图同样改名，并删除临时文件 **/
		imgFilePath = imgFilePath.replace(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName(), FilePathConfigUtil.FileTypeName.Img_original.getName());
		isReName = reNameFile(oldName, newName, imgFilePath);
		imgFilePath = imgFilePath.replace(FilePathConfigUtil.FileTypeName.Img_original.getName(), FilePathConfigUtil.FileTypeName.Temp.getName());
		File tempFile = new File(imgFilePath, oldName);
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * Returns true only when the rename happened. Empty arguments, equal names, a missing old
	 * file, or an existing target that cannot be deleted all return false. An existing file at the
	 * new name is deleted first.
	 */
	public boolean reNameFile(String oldName, String newName, String filePath) {
		boolean isReName = false;
		if (!"".equals(oldName) && !"".equals(newName) && !"".equals(filePath)) {
			if (oldName.equals(newName)) {
				LogUtils.e("文件名相同，无需更改！");
			} else {
				LogUtils.e(oldName + "--" + newName + ",文件名不相同，开始进行重命名");
				if (filePath.lastIndexOf("/") != filePath.length() - 1) {
					// Adds the missing separator so the path and file name join correctly.
					filePath = filePath + "/";
				}
				File newFile = new File(filePath + newName);
				File oldFile = new File(filePath + oldName);
				if (newFile.exists()) {
					LogUtils.e("新文件名已有文件存在！删除该文件");
					boolean isDelete = newFile.delete();
					if (!isDelete) {
						LogUtils.e("文件删除不成功！无法重命名旧文件");
						return isReName;
					}
				}
				if (oldFile.exists()) {
					isReName = oldFile.renameTo(newFile);
				} else {
					LogUtils.e("旧文件不存在，无法重命名！");
				}
			}
		} else {
			LogUtils.e("参数中有空值，oldName:" + oldName + "--newName:" + newName + "--filePath:" + filePath);
		}
		return isReName;
	}

}
