package com.ixlaren.mmbusinesslogiclayer;

import android.content.Context;

import com.android.miracle.app.util.sp.SpUtils;

/**
 * The login records of this device: the account and password the app's login saved
 * (SocketMessageUtil.saveLoginInfo: "userId" = login id, "password", and login id -> user id).
 */
public final class LoginRecords {

    private static final LoginRecords INSTANCE = new LoginRecords();

    private LoginRecords() {
    }

    public static LoginRecords get() {
        return INSTANCE;
    }

    /**
     * The saved password of the account with this user id (or login id); null when the saved
     * account is another one.
     */
    public String getPassword(String userId) {
        Context context = MMClient.get().app();
        String loginId = SpUtils.getString(context, "userId");
        String savedUserId = loginId == null ? null : SpUtils.getString(context, loginId);
        if (userId != null && !userId.equals(savedUserId) && !userId.equals(loginId)) {
            return null;
        }
        return SpUtils.getString(context, "password");
    }
}
