package com.ixlaren.memobile.plugins.bean;

import java.util.Map;

/**
 * An app outside this one, opened by package and class; when it is not installed, downloadUrl
 * tells how to get it ("externalAppAndroid" of an app's ext config).
 */
public class ExternalApp {
    private String packageName;
    private String className;
    private String url;
    private UrlOpenStrategy downloadUrl;

    public ExternalApp(String packageName, String className, String url, UrlOpenStrategy downloadUrl) {
        this.packageName = packageName;
        this.className = className;
        this.url = url;
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public UrlOpenStrategy getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * request: 1 opens url in a web view, 2 downloads it, 3 asks url first and downloads the
     * address found under result.
     */
    public static class UrlOpenStrategy {
        private String url;
        private String result;
        private Map<String, Object> param;
        private int request;

        public UrlOpenStrategy(String url, String result, Map<String, Object> param, int request) {
            this.url = url;
            this.result = result;
            this.param = param;
            this.request = request;
        }

        public String getUrl() {
            return url;
        }

        public String getResult() {
            return result;
        }

        public Map<String, Object> getParam() {
            return param;
        }

        public int getRequest() {
            return request;
        }

        @Override
        public String toString() {
            return "UrlOpenStrategy{url='" + url + "', result='" + result + "', param=" + param + ", request=" + request + '}';
        }
    }
}
