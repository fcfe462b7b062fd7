// Stand-in for Crosswalk's XWalkView, handed on to android.webkit.WebView (JavaScript and DOM storage on, as in Crosswalk); objects given to addJavascriptInterface expose their @org.xwalk.core.JavascriptInterface methods to the page.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the system android.webkit.WebView, with JavaScript and DOM storage switched on, in place
 * of Crosswalk's XWalkView, which runs its own Chromium-based runtime rather than extending the
 * platform WebView.
 */
public class XWalkView extends WebView {

    private XWalkResourceClient resourceClient;
    private final Map<String, Object> jsObjects = new LinkedHashMap<String, Object>();

    public XWalkView(Context context) {
        super(context);
        init();
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                injectObjects();
                if (resourceClient != null) {
                    resourceClient.onLoadStarted(XWalkView.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                injectObjects();
                if (resourceClient != null) {
                    resourceClient.onLoadFinished(XWalkView.this, url);
                }
            }
        });
    }

    public void setResourceClient(XWalkResourceClient client) {
        this.resourceClient = client;
    }

    /** Loads url, or content (HTML) with url as its base when content is given. */
    public void load(String url, String content) {
        if (content == null || content.length() == 0) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * Exposes object's @org.xwalk.core.JavascriptInterface methods to the page as window[name].
     * The page calls a dispatcher registered under "__xwalk_" + name, which invokes the method
     * by name with the (JSON-passed) arguments.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        jsObjects.put(name, object);
        super.addJavascriptInterface(new Dispatcher(object), "__xwalk_" + name);
        injectObjects();
    }

    private void injectObjects() {
        for (Map.Entry<String, Object> entry : jsObjects.entrySet()) {
            Set<String> names = new LinkedHashSet<String>();
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    names.add(method.getName());
                }
            }
            StringBuilder js = new StringBuilder("(function(){var d=window['__xwalk_").append(entry.getKey())
                    .append("'];if(!d)return;var o={};");
            for (String m : names) {
                js.append("o['").append(m).append("']=function(){return d.call('").append(m)
                        .append("',JSON.stringify(Array.prototype.slice.call(arguments)));};");
            }
            js.append("window['").append(entry.getKey()).append("']=o;})();");
            evaluateJavascript(js.toString(), null);
        }
    }

    /** Called from the page; finds the annotated method of the name and argument count and runs it. */
    static final class Dispatcher {
        private final Object target;

        Dispatcher(Object target) {
            this.target = target;
        }

        @android.webkit.JavascriptInterface
        public String call(String methodName, String argsJson) throws Exception {
            JSONArray args = new JSONArray(argsJson == null ? "[]" : argsJson);
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(methodName) || !method.isAnnotationPresent(JavascriptInterface.class)
                        || method.getParameterTypes().length != args.length()) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.isNull(i) ? null : args.get(i), types[i]);
                }
                Object result = method.invoke(target, values);
                // Any return value reaches the page as a string, or as null, unlike Crosswalk's
                // bridge, which hands numbers and booleans to JavaScript as such.
                return result == null ? null : String.valueOf(result);
            }
            return null;
        }

        private static Object convert(Object value, Class<?> type) {
            if (type == String.class) {
                return value == null ? null : String.valueOf(value);
            }
            if (type == int.class || type == Integer.class) {
                return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
            }
            if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
            }
            if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
            }
            if (type == float.class || type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
            }
            if (type == boolean.class || type == Boolean.class) {
                return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
            }
            return value;
        }
    }
}
