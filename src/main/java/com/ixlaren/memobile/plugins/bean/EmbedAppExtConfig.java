/*
 * Builds a configuration for an embedded target from either a JSON string or a map. The target can
 * hold an internal app with parameters, an external Android app, a plugin, extra parameters and a
 * failure message. Each factory starts from an empty instance and returns it unchanged when the
 * input is null, empty or, for strings, not valid JSON. Callers therefore get a non-null object
 * whose fields may all be null. Both factories read the same keys, externalAppAndroid and
 * androidPlugin included. The map variant looks up nested values by slash-separated paths instead
 * of deserializing whole sub-objects.
 */
package com.ixlaren.memobile.plugins.bean;

import com.google.gson.reflect.TypeToken;
import com.ixlaren.memobile.plugins.ParseUtils;
import com.ixlaren.memobile.utils.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 嵌套应用或插件的配置对象
 * 1. Json字符串，通过Gson解析
 * 2. map实例
 **/

public class EmbedAppExtConfig {
    /**
     * Public and mutable. A field stays null when its factory skips it; internalApp, for example,
     * stays null when there is no internalApp key.
     */
    public ExternalApp externalApp;
    public PluginApp pluginApp;
    public String failMessage;
    public Map<String, Object> externalParam;
    public InternalApp internalApp;

    /**
     * Private, so instances come only from the parseExConfig factories or the all-fields
     * constructor.
     */
    private EmbedAppExtConfig() {
    }

    private EmbedAppExtConfig(ExternalApp externalApp, PluginApp pluginApp, String failMessage,Map<String, Object> externalParam,InternalApp internalApp) {
        this.externalApp = externalApp;
        this.pluginApp = pluginApp;
        this.failMessage = failMessage;
        this.externalParam = externalParam;
        this.internalApp = internalApp;
    }

    /**
     * Reads top-level keys from the JSON text. The internal app is built only when internalApp is
     * present; the external app, extra parameters and plugin are deserialized to their target
     * types.
     */
    public static EmbedAppExtConfig parseExConfig(String extConfig) {
        EmbedAppExtConfig config = new EmbedAppExtConfig();
        if(extConfig == null || !JSONUtil.isJsonCorrect(extConfig))return config;
        config.failMessage = JSONUtil.getAsString(extConfig,"failMessage");
        String _internalApp = JSONUtil.getAsString(extConfig,"internalApp");
        Map<String, Object> _internalAppParams = JSONUtil.parseObject(extConfig,"internalAppParams",new TypeToken<Map<String, Object>>() {}.getType());
        if(_internalApp != null){
            // A missing internalAppParams is replaced by an empty HashMap, so InternalApp receives
            // a non-null parameter map on this path.
            if(_internalAppParams == null){
                _internalAppParams = new HashMap<>();
            }
            config.internalApp = new InternalApp(_internalApp, _internalAppParams);
        }
        config.externalApp = JSONUtil.parseObject(extConfig,"externalAppAndroid", ExternalApp.class);
        config.externalParam = JSONUtil.parseObject(extConfig,"externalParam",new TypeToken<Map<String, Object>>() {}.getType());
        config.pluginApp = JSONUtil.parseObject(extConfig,"androidPlugin", PluginApp.class);
        return config;
    }

    /**
     * Unlike the string path, internalAppParams is passed on as ParseUtils.toMap returns it, with
     * no empty-map default.
     */
    public static EmbedAppExtConfig parseExConfig(Map extConfig) {
        EmbedAppExtConfig config = new EmbedAppExtConfig();
        if(extConfig == null || extConfig.isEmpty())return config;
        config.failMessage = ParseUtils.toStr(ParseUtils.parse(extConfig,"failMessage"));
        String _internalApp = ParseUtils.toStr(ParseUtils.parse(extConfig,"internalApp"));
        if(_internalApp != null){
            config.internalApp = new InternalApp(_internalApp,ParseUtils.toMap(ParseUtils.parse(extConfig,"internalAppParams")));
        }
        // Only the top-level key is checked. The nested fields, such as downloadUrl/url, are then
        // looked up one by one, and any of them may be missing.
        if(extConfig.get("externalAppAndroid") != null){
            String _packageName = ParseUtils.toStr(ParseUtils.parse(extConfig,"externalAppAndroid/packageName"));
            String _className = ParseUtils.toStr(ParseUtils.parse(extConfig,"externalAppAndroid/className"));
            String _url = ParseUtils.toStr(ParseUtils.parse(extConfig,"externalAppAndroid/url"));
            String _downloadUrl = ParseUtils.toStr(ParseUtils.parse(extConfig,"externalAppAndroid/downloadUrl/url"));
            String _downloadResult = ParseUtils.toStr(ParseUtils.parse(extConfig,"externalAppAndroid/downloadUrl/result"));
            Map<String, Object> _downloadParam = ParseUtils.toMap(ParseUtils.parse(extConfig,"externalAppAndroid/downloadUrl/param"));
            // The request value is turned into a string and then into an int, with 0 supplied as
            // the default.
            int _downloadRequest = ParseUtils.toInt(ParseUtils.toStr(ParseUtils.parse(extConfig,"externalAppAndroid/downloadUrl/request")),0);
            // A UrlOpenStrategy is always built when externalAppAndroid exists, even if every
            // downloadUrl field is missing.
            ExternalApp.UrlOpenStrategy urlOpenStrategy = new ExternalApp.UrlOpenStrategy(_downloadUrl,_downloadResult,_downloadParam,_downloadRequest);
            config.externalApp = new ExternalApp(_packageName,_className,_url,urlOpenStrategy);
        }
        config.externalParam = ParseUtils.toMap(ParseUtils.parse(extConfig,"externalParam"));
        if(extConfig.get("androidPlugin") != null){
            String _alias = ParseUtils.toStr(ParseUtils.parse(extConfig,"androidPlugin/alias"));
            // versionCode goes through the same string-then-int conversion, with default 0.
            int _versionCode = ParseUtils.toInt(ParseUtils.toStr(ParseUtils.parse(extConfig,"androidPlugin/versionCode")),0);
            String _url = ParseUtils.toStr(ParseUtils.parse(extConfig,"androidPlugin/url"));
            String _entranceName = ParseUtils.toStr(ParseUtils.parse(extConfig,"androidPlugin/entranceName"));
            String _lifecycleName = ParseUtils.toStr(ParseUtils.parse(extConfig,"androidPlugin/lifecycleName"));
            config.pluginApp = new PluginApp(_alias,_versionCode,_url,_entranceName,_lifecycleName);
        }
        return config;
    }

}
