package com.ixlaren.ui.chat.activity;

/**
 * 当定位成功时监听
 */
public interface OnLocationChangeListener {
}
