/*
 * Static helpers around the JPush SDK: reading the app key from manifest metadata, checking and
 * registering an alias, starting or resuming the push service, and holding a connection flag.
 * setJpushAlias checks the alias with isValidTagAndAlias before handing it to the SDK and reports
 * the outcome only through log calls. The connection flag is a plain static field, read and
 * written through its getter and setter without synchronization.
 */
package com.ixlaren.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.miracle.app.util.system.DebugUtil;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpushUtil {
    public static boolean JpushConnetStatus = false;
    public static final String KEY_APP_KEY = "JPUSH_APPKEY";
    
    public static final String PREFS_START_TIME = "PREFS_START_TIME";
    public static final String PREFS_END_TIME = "PREFS_END_TIME";
    public static final String PREFS_DAYS = "JPUSH_EXAMPLE_DAYS";
    public static final String PREFS_NAME = "JPUSH_EXAMPLE";
    public static String Tag = "JpushUtil";
    public static boolean isEmptyString(String s) {
        // True for null, for empty and for whitespace-only input, so "  " counts as empty.
        return s == null || s.length() == 0 || s.trim().length() == 0;
    }

    /**
     * check if the input string contains only valid characters. The valid
     * characters are Chinese/English characters, numbers, "_" and "-".
     * 
     * @param data Input string
     * @return if the input string contains only valid characters, return true;
     *         otherwise, return false.
     */
    public static boolean isValidTagAndAlias(String data) {
        // The {0,} quantifier lets an empty string match, so "" passes; a space or any other
        // punctuation fails.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(data);
        return m.matches();
    }

    /**
     * get app key from AndroidManifest config.
     */
    public static String getJpush_AppKey(Context context) {

        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                Bundle bundle = ai.metaData;
                if (null != bundle) {
                    appKey = bundle.getString(KEY_APP_KEY);
                    // Only a key of exactly 24 characters is kept; any other length, a missing key
                    // or missing metadata returns null, as does an unknown package name through
                    // the empty catch.
                    if (null != appKey && 24 == appKey.length()) {
                    } else {
                        appKey = null;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appKey;
    }

    /**
     * set the alias of JPUSH SDK
     */
    public static void setJpushAlias(final Context context,
            String JPUSH_ALIAS) {
        boolean isValid = isValidTagAndAlias(JPUSH_ALIAS);

        if (isValid) {
            // The SDK calls gotResult later, and it only logs, so the caller is never told whether
            // the alias was set; 0 logs success, and 6002 and every other code log an error.
            JPushInterface.setAlias(context, JPUSH_ALIAS, new TagAliasCallback() {

                        @Override
                        public void gotResult(int status, String alias, Set<String> tags) {
                        	if (0 == status) {
                    			DebugUtil.setLog(Tag,"返回状态码："+status+" Alias 为："+alias+" 启动成功！");
                    		} else if (6002 == status) {//官方说是超时
                    			DebugUtil.setErrorLog(Tag,"返回状态码："+status+" Alias 为："+alias+" 官方说是超时，启动极光推送服务失败！");
                    		} else {
                    			DebugUtil.setErrorLog(Tag,"返回状态码："+status+" Alias 为："+alias+" 启动极光推送服务失败！");
                    		}
                        }
                    });
        } else {
            // An invalid alias never reaches the SDK; the caller only sees this log line.
            DebugUtil.setLog(Tag,"Set Jpush tags 失败！原因：Tag Alias 只能是数字,英文字母和中文");
        }
    }
    public static boolean getJpushConnetStatus() {
        return JpushConnetStatus;
    }
    public static void setJpushConnetStatus(boolean connetStatus) {
        JpushConnetStatus = connetStatus;
    }
    public static void openJPush(Context mContext) {
        // A stopped service is resumed rather than set up again; otherwise init runs, on every
        // call that finds the service running.
        if (JPushInterface.isPushStopped(mContext)) {
        	DebugUtil.setErrorLog(Tag, "再次 resumePush 极光推送服务");
            JPushInterface.resumePush(mContext);
        }else{
            JPushInterface.init(mContext);
        	DebugUtil.setErrorLog(Tag, "初次 init 极光推送服务");
        }
        // Runs on both branches, turning off SDK debug output and keeping only the latest
        // notification.
        JPushInterface.setDebugMode(false);
        JPushInterface.setLatestNotificationNumber(mContext, 1);
    }
}
