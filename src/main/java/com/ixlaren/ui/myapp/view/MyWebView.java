package com.ixlaren.ui.myapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.ixlaren.ui.community.webview.presenter.WebviewBusinessImpl;
import com.ixlaren.ui.myapp.manager.WebJSBizManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView  extends XWalkView {
	protected static final String TAG = MyWebView.class.getSimpleName();
	
	/**
	 * Holds the first ";"-separated part of the cookie string read when a page finishes loading;
	 * it stays empty until a load finds a cookie.
	 */
	private String cookieJSession = "";

	private CallbackInterface callbackInterface; // told the page's title once a page has loaded

	public void setCallbackInterface(CallbackInterface callbackInterface) {
		this.callbackInterface = callbackInterface;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A new XWalkCookieManager is used to remove all cookies once the view itself has been
		// destroyed.
		XWalkCookieManager mCookieManager = new XWalkCookieManager();
		mCookieManager.removeAllCookie();
	}
	
	/**
	 * Keyed by handler name; registering the same name again replaces the earlier handler.
	 */
	private final Map<String, BridgeHandler> bridgeHandlers = new HashMap<String, BridgeHandler>();

	/**
	 * The page calls window._androidJsBridge.callHandler(handlerName, callBackFunName, jsonstr);
	 * the handler registered under that name gets the JSON, and what it answers goes to the page's
	 * callBackFunName.
	 */
	public void registerHandler(String handlerName, BridgeHandler handler) {
		// The bridge object is added once, on the first registration; later calls only add to the
		// map.
		if (bridgeHandlers.isEmpty()) {
			addJavascriptInterface(new JsBridge(), "_androidJsBridge");
		}
		bridgeHandlers.put(handlerName, handler);
	}

	/** Hands data to the page's handler, the way WebviewBusinessImpl.callBackToJS answers a page. */
	public void callHandler(String handlerName, JSONObject data, final CallBackFunction callBack) {
		// String.valueOf turns a null data object into the text "null"; the script's result goes
		// to callBack only when one is given.
		evaluateJavascript(WebviewBusinessImpl.jsCallback(handlerName, String.valueOf(data)),
				callBack == null ? null : new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						callBack.onCallBack(value);
					}
				});
	}

	/** What the page sees as window._androidJsBridge. */
	public class JsBridge {
		@JavascriptInterface
		public void callHandler(final String handlerName, final String callBackFunName, final String jsonstr) {
			// post moves the lookup and the handler call onto this view's UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = bridgeHandlers.get(handlerName);
					if (handler == null) {
						// A name with no registered handler is ignored, and the page gets no
						// answer.
						return;
					}
					JSONObject data;
					try {
						// Empty input becomes "{}" and text that does not parse becomes an empty
						// object, so a handler always receives a non-null JSONObject.
						data = new JSONObject(StringUtils.isEmpty(jsonstr) ? "{}" : jsonstr);
					} catch (JSONException e) {
						data = new JSONObject();
					}
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String answer) {
							try {
								// The answer must be the text of a JSON object; anything else is
								// logged and the page gets nothing. The script's own result is not
								// wanted here, so no callback is passed.
								MyWebView.this.callHandler(callBackFunName, new JSONObject(answer), null);
							} catch (JSONException e) {
								Log.e(TAG, "not a JSON answer for " + callBackFunName);
							}
						}
					});
				}
			});
		}
	}

	public void addJavascriptInterface(WebJSBizManager jsListener, String jsObjName) {
		super.addJavascriptInterface(jsListener, jsObjName);
	}
	
	void getCookieJSession(String cookieAll){
		if(StringUtils.isEmpty(cookieAll))
			return;
		
		// Example: "a=1; b=2" keeps "a=1". Splitting ";" alone gives an empty array, which the
		// length check catches, and the field keeps its old value.
		String[] array = cookieAll.split(";");
		if(array.length > 0)
			cookieJSession = array[0];
	}
	
	public String getJSessionCookie(){
		return cookieJSession;
	}
	
    public void loadUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        super.loadUrl(url);
    }

	private ProgressHUD progressHUD;
	private Context context;
	
	public void dismissDialog(){
		// Dismisses only when a progress dialog exists and is showing, so it may be called at any
		// time.
		if(progressHUD != null && progressHUD.isShowing()){
			progressHUD.dismiss();
		}
	}

	// 页面是否已经加载完成
	private boolean isPageLoaded = false;
	
	public MyWebView(Context context) {
		this(context, null);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		this.setResourceClient(new XWalkResourceClient(this) {
			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);
				
				XWalkCookieManager mCookieManager = new XWalkCookieManager();
				// The cookie is read for the URL the view is showing at the time the load
				// finishes.
				String cookieStr = mCookieManager.getCookie(view.getUrl());
				getCookieJSession(cookieStr);
				// The title is reported only when a callback is set and the page has a non-null
				// title.
				if (callbackInterface != null && view.getTitle() != null) {
					callbackInterface.onCallback(view.getTitle());
				}
				// Logs only whether a cookie was found, not its value.
				Log.d(TAG, "JessionId：" + (StringUtils.isEmpty(cookieStr) ? "none" : "set"));
			}
			
			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);
			}
		});
	}
}
