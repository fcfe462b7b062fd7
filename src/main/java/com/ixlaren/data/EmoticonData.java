package com.ixlaren.data;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.memobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天表情：文字标签（如“[微笑]”）与图片的对应，以及表情面板的分页数据
 */
public class EmoticonData {

	/** 每页表情数 */
	private static final int PAGE_SIZE = 20;

	private static final String[] marks = { "[微笑]", "[大笑]", "[流泪]", "[发怒]", "[惊讶]", "[害羞]", "[睡]",
			"[赞]" };

	private static final int[] icons = { R.drawable.emotion_smile, R.drawable.emotion_laugh,
			R.drawable.emotion_cry, R.drawable.emotion_angry, R.drawable.emotion_surprise,
			R.drawable.emotion_shy, R.drawable.emotion_sleep, R.drawable.emotion_like };

	private static Map<String, Integer> emoctionMap;

	private static List<List<JSONObject>> datas;

	/** 标签 → 图片资源id */
	public static synchronized Map<String, Integer> getEmoctionMap() {
		if (emoctionMap == null) {
			Map<String, Integer> map = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < marks.length; i++) {
				map.put(marks[i], icons[i]);
			}
			emoctionMap = new HashMap<String, Integer>(map);
		}
		return emoctionMap;
	}

	/** 表情面板：每页若干个 {mark, icon} */
	public static synchronized List<List<JSONObject>> getDatas() {
		if (datas == null) {
			datas = new ArrayList<List<JSONObject>>();
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (int i = 0; i < marks.length; i++) {
				JSONObject data = new JSONObject();
				data.put("mark", marks[i]);
				data.put("icon", icons[i]);
				page.add(data);
				if (page.size() == PAGE_SIZE) {
					datas.add(page);
					page = new ArrayList<JSONObject>();
				}
			}
			if (!page.isEmpty()) {
				datas.add(page);
			}
		}
		return datas;
	}
}
