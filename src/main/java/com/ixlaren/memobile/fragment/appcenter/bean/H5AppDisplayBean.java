/*
 * Holds what the app center needs to show one H5 app: its id, its name, its icon, home and unread
 * addresses, its embed config and whether it needs the app-load script. H5AppDisplayMapper fills
 * the fields one at a time through the setters.
 */
package com.ixlaren.memobile.fragment.appcenter.bean;

import com.ixlaren.memobile.plugins.bean.EmbedAppExtConfig;

/**
 * An H5 app as the app center shows it (filled by H5AppDisplayMapper).
 */
public class H5AppDisplayBean {

    private String appId;
    private String appName;
    /**
     * Like appIconUrl and appHomeUrl, kept as a plain string without any check.
     */
    private String unreadUrl;
    private String appIconUrl;
    private String appHomeUrl;
    private EmbedAppExtConfig extConfig;
    /**
     * False until setRequireAppLoadJs sets it.
     */
    private boolean requireAppLoadJs;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUnreadUrl(String unreadUrl) {
        this.unreadUrl = unreadUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setAppHomeUrl(String appHomeUrl) {
        this.appHomeUrl = appHomeUrl;
    }

    public void setExtConfig(EmbedAppExtConfig extConfig) {
        this.extConfig = extConfig;
    }

    public void setRequireAppLoadJs(boolean requireAppLoadJs) {
        this.requireAppLoadJs = requireAppLoadJs;
    }
}
