package com.ixlaren.memobile.plugins.bean;

/**
 * A RePlugin plugin: its alias, version, download url, entrance activity and lifecycle class
 * ("androidPlugin" of an app's ext config).
 */
public class PluginApp {
    private String alias;
    private int versionCode;
    private String url;
    private String entranceName;
    private String lifecycleName;

    public PluginApp(String alias, int versionCode, String url, String entranceName, String lifecycleName) {
        this.alias = alias;
        this.versionCode = versionCode;
        this.url = url;
        this.entranceName = entranceName;
        this.lifecycleName = lifecycleName;
    }

    public String getAlias() {
        return alias;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getEntranceName() {
        return entranceName;
    }

    public String getLifecycleName() {
        return lifecycleName;
    }
}
