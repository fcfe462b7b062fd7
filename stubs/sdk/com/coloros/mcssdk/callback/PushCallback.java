// Stand-in for OPPO push's PushCallback: the results of PushManager's calls.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onSetTags(int code, List<SubscribeResult> result);

    void onUnsetTags(int code, List<SubscribeResult> result);

    void onGetTags(int code, List<SubscribeResult> result);

    void onSetAliases(int code, List<SubscribeResult> result);

    void onUnsetAliases(int code, List<SubscribeResult> result);

    void onGetAliases(int code, List<SubscribeResult> result);

    void onSetUserAccounts(int code, List<SubscribeResult> result);

    void onUnsetUserAccounts(int code, List<SubscribeResult> result);

    void onGetUserAccounts(int code, List<SubscribeResult> result);
}
