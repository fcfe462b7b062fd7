package com.ixlaren.memobile.plugins.bean;

import java.util.Map;

/**
 * A screen of this app named by id ("internalApp") with its parameters ("internalAppParams").
 */
public class InternalApp {
    private String internalApp;
    private Map<String, Object> internalAppParams;

    public InternalApp(String internalApp, Map<String, Object> internalAppParams) {
        this.internalApp = internalApp;
        this.internalAppParams = internalAppParams;
    }

    public String getInternalApp() {
        return internalApp;
    }

    public Map<String, Object> getInternalAppParams() {
        return internalAppParams;
    }
}
