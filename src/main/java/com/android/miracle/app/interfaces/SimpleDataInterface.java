/*
 * A list item that supplies both a text and a fastjson JSONObject.
 */
package com.android.miracle.app.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * 列表简单数据
 */
public interface SimpleDataInterface {
    String getText();

    JSONObject getJson();
}
