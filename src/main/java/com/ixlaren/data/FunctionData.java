/*
 * Supplies the entries of the chat tool panel, each a JSONObject with a name and a drawable icon,
 * split into pages of up to 8. getDatas builds the shared static pages lazily from the parallel
 * name and image1 arrays. setChatTypeAndreturnData builds a fresh page list only for group chats,
 * leaving out the shake entry, and returns null for every other chat type.
 */
package com.ixlaren.data;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.chat.MessageBaseEntity;
import com.ixlaren.memobile.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionData {

	/**
	 * Parallel to image1: name[j] is paired with image1[j], so both arrays must keep the same
	 * order and length.
	 */
	private static String[] name = { "图片", "拍照", "文件", "位置", "视频聊天",
			"抖一抖", "小视频", "回执模式" };

    public final static String PHOTO= "图片";
    public final static String CAMERA= "拍照";
    public final static String FILE= "文件";
    public final static String LOCATION= "位置";
    public final static String VIDEOTALK= "视频聊天";
    public final static String SHOCK= "抖一抖";
    public final static String SMALLVIDEO= "小视频";
    public final static String RECEIPT= "回执模式";

	private static int[] image1 = {
			R.drawable.tab_message_chat_tool_photo,
			R.drawable.tab_message_chat_tool_camera,
			R.drawable.tab_message_chat_tool_send_file,
			R.drawable.tab_message_chat_tool_location,
			R.drawable.tab_message_chat_tool_videotalk,
			R.drawable.tab_message_chat_tool_shock,
			R.drawable.tab_message_chat_tool_smallvideo, 
			R.drawable.tab_message_chat_tool_receipt };
	// 存放功能的个数,当前一页放8个
	private static int createListCount;

	static {// 计算list的个数
		// Rounds name.length / 8 up: 8 names give 1 page, and 9 would give 2.
		createListCount = (name.length % 8) > 0 ? (name.length / 8 + 1)
				: name.length / 8;
	}

	private static List<List<JSONObject>> datas = new ArrayList<>();

	public static List<List<JSONObject>> getDatas() {
		// Builds only while the list is empty, so the pages are made once and every caller gets
		// the same shared list.
		if (datas.size() == 0) {
			initData();

		}
		return datas;
	}

	private static void initData() {
		int toolsCount = 0;
		for (int i = 0; i < createListCount; i++) {// 放几个list
			if (toolsCount >= name.length) {
				break;
			}
			List<JSONObject> list = new ArrayList<>();
			for (int j = toolsCount; j < name.length; j++) {// 一个list中放8个数据
				JSONObject data = new JSONObject();
				data.put("name", name[j]);
				data.put("icon", image1[j]);
				list.add(data);
				toolsCount++;
				// toolsCount counts the entries placed so far; when it reaches a multiple of 8 the
				// page closes and the next page starts at j + 1.
				if (toolsCount % 8 == 0) {
					toolsCount = j + 1;
					break;
				}

			}
			datas.add(list);
		}
	}

	// 获取不同的数据 处理什么时候显示什么数据
	public List<List<JSONObject>> setChatTypeAndreturnData(
			MessageBaseEntity.CHAT_OBJECT_TYPE chatType) {
		ArrayList<List<JSONObject>> datas = null;
		if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE)) {
			datas = new ArrayList<>();
			// 群聊不显示 抖一抖
			int toolsCount = 0;
			for (int i = 0; i < createListCount; i++) {// 放几个list
				if (toolsCount >= name.length) {
					break;
				}
				List<JSONObject> list = new ArrayList<>();
				for (int j = toolsCount; j < name.length; j++) {// 一个list中放8个数据
					JSONObject data = new JSONObject();
					// The shake entry is skipped before toolsCount grows, so with the current 8
					// names the single group page holds 7 entries.
					if(name[j].equals("抖一抖")){//群聊天不增加抖一抖的功能
						continue;
					}
					data.put("name", name[j]);
					data.put("icon", image1[j]);
					list.add(data);
					toolsCount++;
					if (toolsCount % 8 == 0) {
						toolsCount = j + 1;
						break;
					}

				}
				datas.add(list);
			}
		}
		// Any chat type other than GROUP_NOTICE reaches this point with datas still null, so the
		// caller gets null.
		if(datas==null){
			datas = null;
		}
		return datas;
	}

}
