package com.ixlaren.preferences;

import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.util.ConfigUtil;

/**
 * Addresses of the servers the session talks to.
 */
public final class GeneralUrlProtocol {

    private GeneralUrlProtocol() {
    }

    /**
     * The CA (app) host the login reply named ("user.appUrl"), before a login the account address
     * of the server settings (as the program's registration uses it), with "http://" when it has no
     * scheme, joined to the relative path by one '/'.
     */
    public static String appCAHostPlusRelativeURL(String relative) {
        String host = InternalJim.getInstance().getInstance(JimContext.class).getAttribute("user.appUrl", String.class);
        if (host == null || host.isEmpty()) {
            host = SpUtils.getString(MyApplication.myApplication, ConfigUtil.list_regigster_server, ConfigUtil.CA_SERVICE_ADDRESS);
        }
        if (!host.isEmpty() && !host.startsWith("http://") && !host.startsWith("https://")) {
            host = "http://" + host;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (relative == null) {
            return host;
        }
        return relative.startsWith("/") ? host + relative : host + "/" + relative;
    }
}
