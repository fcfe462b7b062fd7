/*
 * Holds a text and image record that mirrors both fields into a fastjson JSONObject, created on
 * the first write, so extra keyed values can be stored and read alongside them. setText and setImg
 * write both the field and the "text" or "img" key, and the keyed getters return null while no
 * JSON object exists. setJson replaces the object without updating the text or img fields.
 */
package com.android.miracle.widget.listview.sidebarListview;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.SimpleDataInterface;

import java.util.List;

public class SimpleData implements SimpleDataInterface{
	
	private JSONObject json;
	private String text;
	private String img;
	private List<SimpleData> children;

	/**
	 * Leaves json null until put or a setter runs.
	 */
	public SimpleData() {
		
	}
	
	public SimpleData(String text) {
		this.setText(text);
	}
	
	public SimpleData(String text, JSONObject json) {
		this.json = json;
		this.setText(text);
	}
	
	public void put(String key, Object value)  {
		if(json == null) {
			json = new JSONObject();
		}
		json.put(key, value);
	}
	
	public String getString(String key) {
		String result = null;
		if(json != null) {
			result = json.getString(key);
		}
		return result;
	}

	public Integer getInteger(String key) {
		Integer result = null;
		if(json != null) {
			result = json.getInteger(key);
		}
		return result;
	}

	public Boolean getBoolean(String key) {
		Boolean result = null;
		if(json != null) {
			result = json.getBoolean(key);
		}
		return result;
	}

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		this.put("text", text);
	}
	
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
		this.put("img", img);
	}

	@Override
	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public List<SimpleData> getChildren() {
		return children;
	}

	public void setChildren(List<SimpleData> children) {
		this.children = children;
	}
}
