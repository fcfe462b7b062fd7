/*
 * Keeps each user's app-center entries as a JSON array string in shared preferences, under
 * "application_data_" followed by the user id. getApplicationData reads that string, seeding and
 * saving eleven default entries when it is empty, and moves the entry flagged addApp (the plus
 * tile) to the end. addApp and removeApp each reload the list through getApplicationData, change
 * it and write it back with setUserApp, so they depend on that plus-last ordering.
 * getCurrentProcessName separately looks up this process's name from the running processes.
 */
package com.ixlaren.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.memobile.R;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtils {

	private static final String APPLICATION_DATA = "application_data_";

	private ApplicationUtils() {

	}

	/**
	 * 获取某个用户的应用程序
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public static List<JSONObject> getApplicationData(Context context, String userId) {
		String saved = SpUtils.getString(context, APPLICATION_DATA + userId);
		// An empty saved string means nothing is stored yet, so the defaults are built and also
		// persisted.
		List<JSONObject> datas = saved.isEmpty() ? getDefaultData(context, userId) : JSONArray.parseArray(saved, JSONObject.class);
		// 最后"添加应用程序" 此条信息永远出现在最后
		removeDataToEnd(datas);
		return datas;
	}

	/**
	 * 让最后一个数据永远是"加号"
	 * 
	 * @param datas
	 */
	private static void removeDataToEnd(List<JSONObject> datas) {
		// When the last entry is already the plus tile nothing changes; otherwise the last flagged
		// index is moved to the end, e.g. [A, plus, B] becomes [A, B, plus]. With no flagged
		// entry, location stays 0 and the first entry is moved; an empty list throws at get(size -
		// 1).
		if (datas.get(datas.size() - 1).getBooleanValue("addApp")) {
		} else {
			int location = 0;
			for (int i = 0; i < datas.size(); ++i) {
				if (datas.get(i).getBooleanValue("addApp")) {
					location = i;
				}
			}
			// The entry is cloned before removal and the clone is appended, so the list still has
			// the same length.
			JSONObject object = datas.get(location).clone();
			datas.remove(location);
			datas.add(object);
		}
	}

	/**
	 * 模拟假数据
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	private static List<JSONObject> getDefaultData(Context context, String userId) {
		List<JSONObject> datas = new ArrayList<JSONObject>();
		JSONArray array = new JSONArray();
		// Indices 0 to 9 are regular apps that share one url; index 10 is the plus tile with
		// addApp true, so the defaults are already in plus-last order.
		for (int i = 0; i < 11; i++) {
			JSONObject data = new JSONObject();
			int imgRes = 0;
			String title = "";
			String imgUrl = "";
			String url = "http://news.163.com/shehui/";
			boolean addApp = false;
			if (i == 0) {
				imgRes = R.drawable.tab_appcenter_approval;
				title = "工作审批";
			} else if (i == 1) {
				imgRes = R.drawable.tab_appcenter_knowledge_share;
				title = "知识分享";
			} else if (i == 2) {
				imgRes = R.drawable.tab_appcenter_sign;
				title = "考勤签到";
			} else if (i == 3) {
				imgRes = R.drawable.tab_appcenter_schedule;
				title = "企业日程";
			} else if (i == 4) {
				imgRes = R.drawable.tab_appcenter_project_manger;
				title = "项目管理";
			} else if (i == 5) {
				imgRes = R.drawable.tab_appcenter_collaboration;
				title = "任务协作";
			} else if (i == 6) {
				imgRes = R.drawable.tab_appcenter_announce;
				title = "通知公告";
			} else if (i == 7) {
				imgRes = R.drawable.tab_appcenter_note;
				title = "便笺";
			} else if (i == 8) {
				imgRes = R.drawable.tab_appcenter_voting;
				title = "电子投票";
			} else if (i == 9) {
				imgRes = R.drawable.tab_appcenter_industry_exchange;
				title = "行业汇";
			} else if (i == 10) {
				imgRes = R.drawable.public_topbar_more_btn;
				title = "";
				addApp = true;
			}

			data.put("title", title);
			data.put("resourceId", imgRes);
			data.put("img", imgUrl);
			data.put("url", url);
			data.put("addApp", addApp);
			datas.add(data);
			// The same objects go into the returned list and into the array that is serialized for
			// storage.
			array.add(data);
		}
		SpUtils.putString(context, APPLICATION_DATA + userId, array.toString());
		return datas;
	}

	/**
	 * 向指定用户添加应用
	 * 
	 * @param object
	 * @param context
	 * @param userId
	 */
	public static void addApp(JSONObject object, Context context, String userId) {
		List<JSONObject> userApp = getApplicationData(context, userId);
		if (userApp != null) {
			// 获取到加号应用的位置
			int location = userApp.size() - 1;
			userApp.add(location, object);
			setUserApp(userApp, context, userId);
		}
	}

	/**
	 * 数据转存userid的key里
	 * 
	 * @param datas
	 * @param context
	 * @param userId
	 */
	public static void setUserApp(List<JSONObject> datas, Context context, String userId) {
		JSONArray array = new JSONArray();
		for (JSONObject data : datas) {
			array.add(data);
		}
		SpUtils.putString(context, APPLICATION_DATA + userId, array.toString());
	}

	/**
	 * 移除应用
	 * 
	 * @param data
	 * @param context
	 * @param userId
	 */
	public static void removeApp(JSONObject data, Context context, String userId) {
		List<JSONObject> userApp = getApplicationData(context, userId);
		// The list is freshly parsed, so the match is by equals against a stored entry, never by
		// identity; with no match nothing is saved.
		if (userApp.contains(data)) {
			userApp.remove(data);
			setUserApp(userApp, context, userId);
		}
	}

	/**
	 * 获取应用进程的名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the name of the entry whose pid matches this process, or null when none matches.
		for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				return processName;
			}
		}
		return processName;
	}

}
