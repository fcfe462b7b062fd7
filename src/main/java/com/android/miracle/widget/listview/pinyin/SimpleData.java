/*
 * A data item holding text, an image string, child items and a fastjson JSONObject. setText and
 * setImg also copy their values into that JSON under "text" and "img", and the typed getters
 * return null while no JSON exists.
 */
package com.android.miracle.widget.listview.pinyin;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.SimpleDataInterface;

import java.util.List;

public class SimpleData implements SimpleDataInterface {
    private String text;
    private String img;
    private JSONObject json;
    private List<SimpleData> children;

    public SimpleData() {

    }

    public SimpleData(String title) {
        this.setText(title);
    }

    public SimpleData(String title, JSONObject json) {
        // The JSON is assigned before setText, so the title is written into the caller's object.
        this.json = json;
        this.setText(title);
    }

    public void put(String key, Object value) {
        if (json == null) {
            // Created on the first put, so put works on an item built without JSON.
            json = new JSONObject();
        }
        json.put(key, value);
    }

    public String getString(String key) {
        String value = null;
        if (json != null) {
            value = json.getString(key);
        }
        return value;
    }

    public Integer getInteger(String key) {
        Integer value = null;
        if (json != null) {
            value = json.getInteger(key);
        }
        return value;
    }

    public Boolean getBoolean(String key) {
        Boolean value = null;
        if (json != null) {
            value = json.getBoolean(key);
        }
        return value;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String title) {
        this.text = title;
        this.put("text", title);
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
        // Replaces the whole JSON without copying text or img into it, so the new object holds
        // them only if it already did.
        this.json = json;
    }

    public List<SimpleData> getChildren() {
        return children;
    }

    public void setChildren(List<SimpleData> children) {
        this.children = children;
    }

}
