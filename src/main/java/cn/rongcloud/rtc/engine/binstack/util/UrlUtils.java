package cn.rongcloud.rtc.engine.binstack.util;

import android.text.TextUtils;

public class UrlUtils {

    public static String stripProtocol(String str) {
        String cmpServer = "";
        if (TextUtils.isEmpty(str)) {
            return cmpServer;
        }
        if (str.indexOf("tcp://") != -1){
            cmpServer = str.substring("tcp://".length(), str.length());
        }else if(str.indexOf("quic://") != -1){
            cmpServer = str;
        }else {
            cmpServer = str;
        }
        return cmpServer;
    }
}
