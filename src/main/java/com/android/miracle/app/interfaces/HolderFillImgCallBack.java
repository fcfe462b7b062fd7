/*
 * Lets the caller supply the lookup from a user id string to an image URL.
 */
package com.android.miracle.app.interfaces;

/**
 * 聊天条目取头像地址
 */
public interface HolderFillImgCallBack {
    String getHeadImgUrl(String userId);
}
