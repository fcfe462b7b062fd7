package com.ixlaren.mmbusinesslogiclayer.statuscache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.bean.NotifyBean;
import com.ixlaren.mmbusinesslogiclayer.bean.WarningStorageThreshold;

/**
 * The user's settings as the app keeps them: the new-message notification switches are the ones
 * the app's settings screen saves (MessageAction); the others live in "setting_status".
 */
public final class SettingStatus {

    private static final SettingStatus INSTANCE = new SettingStatus();

    private static final String PREFS = "setting_status";
    private static final String COMPACT_APP_REMIND = "compact_app_remind";
    private static final String WARNING_STORAGE_THRESHOLD = "warning_storage_threshold";

    private SettingStatus() {
    }

    public static SettingStatus get() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return MMClient.get().app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public NotifyBean getNotify() {
        Context context = MMClient.get().app();
        NotifyBean notify = new NotifyBean();
        notify.setReceiveNotify(MessageAction.getNotityAll(context));
        notify.setDisplayNotifyDetails(MessageAction.getNotityDetial(context));
        notify.setVoiceNotify(MessageAction.getNotitySound(context));
        notify.setVibrateNotify(MessageAction.getNotityZhengdong(context));
        return notify;
    }

    /**
     * Whether the app reminders are folded into one panel of the recent list.
     */
    public boolean isCompactAppRemind() {
        return prefs().getBoolean(COMPACT_APP_REMIND, true);
    }

    public WarningStorageThreshold getWaringStorageThreshold() {
        return new WarningStorageThreshold(prefs().getInt(WARNING_STORAGE_THRESHOLD, 1));
    }
}
