/*
 * Converts between engine data and JSON text using org.json. Two static serializers turn lists
 * (stream type pairs and sniffer probe results) into JSON array strings, and one parser turns a
 * JSON array of server descriptions into SnifferNotifyModule objects. The methods share no state
 * beyond constant key names and can be called in any order. Each one catches every exception and
 * logs it. The serializers then return the empty string, and the parser returns the entries it
 * built before the failure.
 */
package cn.rongcloud.rtc.engine.binstack.json.parser;

import android.text.TextUtils;

import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferModule;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferNotifyModule;
import cn.rongcloud.rtc.engine.context.EngineContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonManager {
	private static final String TAG = "JsonManager";

	//flowType
	private static final String FLOWTYPE = "flowType";
	//uid
	private static final String UID = "uid";

	//IP
	private static final String IP = "IP";
	//Port
	private static final String PORT = "Port";
	//Interval
	private static final String INTERVAL = "Interval";
	//Count
	private static final String COUNT = "Count";
	//PayloadSize
	private static final String PAYLOADSIZE = "PayloadSize";
	//Protocal
	private static final String PROTOCAL = "Protocal";

	//ArrayDelay
	private static final String ARRAYDELAY = "ArrayDelay";
	//HostAddr
	private static final String HOSTADDR = "HostAddr";

	/**
	 * A null list logs and returns "", while an empty list returns "[]". A null pair or an empty
	 * field is written as "": for example, a pair (first "u1", second "video") becomes
	 * {"flowType":"video","uid":"u1"}.
	 */
	public static String mediaStreamTypeModeArrayToJson(ArrayList<EngineContext.StringPair> mediaStreamTypes) {
		String jsonStr = "";
		if (null == mediaStreamTypes) {
			RtcLog.info(TAG, "Error ： mediaStreamTypes = null!");
			return jsonStr;
		}
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0, count = mediaStreamTypes.size(); i < count; i++) {
				JSONObject tmpObj = new JSONObject();
				tmpObj.put(FLOWTYPE, (mediaStreamTypes.get(i) == null || TextUtils.isEmpty(mediaStreamTypes.get(i).second)) ? "" : (mediaStreamTypes.get(i).second));
				tmpObj.put(UID, (mediaStreamTypes.get(i) == null || TextUtils.isEmpty(mediaStreamTypes.get(i).first)) ? "" : (mediaStreamTypes.get(i).first));
				jsonArray.put(tmpObj);
			}

			// This is reached only if every element was written; any exception earlier leaves
			// jsonStr as "".
			jsonStr = jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
			RtcLog.info(TAG, "Error ：" + e.getMessage());
		}
		return jsonStr;
	}

	public static String snifferModuleListToJson(List<SnifferModule> snifferModuleList) {
		String jsonStr = "";
		if (null == snifferModuleList) {
			RtcLog.info(TAG, "Error ： snifferModuleList = null!");
			return jsonStr;
		}
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0, count = snifferModuleList.size(); i < count; i++) {
				JSONObject tmpObj = new JSONObject();
				JSONArray arrayDelay = new JSONArray();
				// A null ArrayDelay still produces the ArrayDelay key, holding an empty array, so
				// every output object has both keys.
				if (null != snifferModuleList.get(i).ArrayDelay) {
					for (float item :
							snifferModuleList.get(i).ArrayDelay) {
						arrayDelay.put(Float.valueOf(item));
					}
				}
				tmpObj.put(ARRAYDELAY, arrayDelay);
				tmpObj.put(HOSTADDR, (snifferModuleList.get(i) == null || TextUtils.isEmpty(snifferModuleList.get(i).HostAddr)) ? "" : (snifferModuleList.get(i).HostAddr));
				jsonArray.put(tmpObj);
			}

			jsonStr = jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
			RtcLog.info(TAG, "snifferModuleListToJson Error ：" + e.getMessage());
		}
		return jsonStr;
	}

	public static List<SnifferNotifyModule> jsonToSnifferNotifyModuleList(String jsonStr) {
		List<SnifferNotifyModule> snifferNotifyModules = new ArrayList<>();
		try {
			// nextValue accepts any JSON value, but only an array is read; an object, string or
			// number gives an empty list.
			Object json = new JSONTokener(jsonStr).nextValue();

			if (json instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) json;
				if (null != jsonArray) {
					StringBuffer stringBuffer = new StringBuffer();
					for (int index = 0; index < jsonArray.length(); index++) {
						// A non-object element throws here, and modules added before it stay in
						// the returned list.
						JSONObject obj = jsonArray.getJSONObject(index);
						SnifferNotifyModule snifferNotifyModule = new SnifferNotifyModule();
						snifferNotifyModule.setIP(obj.has(IP) ? (obj.getString(IP)) : "");
						// The one buffer is reused for every numeric field, so it must be cleared
						// before each append; otherwise Port 5000 followed by Interval 200 would
						// produce "5000200".
						stringBuffer.setLength(0);
						// The integer is read with getInt and stored as its decimal text, and a
						// missing key stores "".
						snifferNotifyModule.setPort(obj.has(PORT) ? stringBuffer.append(obj.getInt(PORT)).toString() : "");

						stringBuffer.setLength(0);
						snifferNotifyModule.setInterval(obj.has(INTERVAL) ? stringBuffer.append(obj.getInt(INTERVAL)).toString() : "");

						stringBuffer.setLength(0);
						snifferNotifyModule.setCount(obj.has(COUNT) ? stringBuffer.append(obj.getInt(COUNT)).toString() : "");

						stringBuffer.setLength(0);
						snifferNotifyModule.setPayloadSize(obj.has(PAYLOADSIZE) ? stringBuffer.append(obj.getInt(PAYLOADSIZE)).toString() : "");

						stringBuffer.setLength(0);
						snifferNotifyModule.setProtocal(obj.has(PROTOCAL) ? stringBuffer.append(obj.getInt(PROTOCAL)).toString() : "");

						snifferNotifyModules.add(snifferNotifyModule);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			RtcLog.info(TAG, "jsonToSnifferNotifyModuleList Error ：" + e.getMessage());
		}
		return snifferNotifyModules;
	}
}
