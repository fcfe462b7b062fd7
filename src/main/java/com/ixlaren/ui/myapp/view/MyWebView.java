package com.ixlaren.ui.myapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.ui.myapp.manager.WebJSBizManager;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView  extends XWalkView {
	protected static final String TAG = MyWebView.class.getSimpleName();
	
	private String cookieJSession = "";
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears every cookie in the XWalk cookie store, not only this page's, when the view is
		// destroyed.
		XWalkCookieManager mCookieManager = new XWalkCookieManager();
		mCookieManager.removeAllCookie();
	}
	
	public void addJavascriptInterface(WebJSBizManager jsListener, String jsObjName) {
		super.addJavascriptInterface(jsListener, jsObjName);
	}
	
	/**
	 * Keeps only the text before the first ";", which is the first name=value pair, whatever its
	 * name. Empty input leaves the previous value in place.
	 */
	void getCookieJSession(String cookieAll){
		if(StringUtils.isEmpty(cookieAll))
			return;
		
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
		if(progressHUD != null && progressHUD.isShowing()){
			progressHUD.dismiss();
		}
	}

	// 页面是否已经加载完成
	private boolean isPageLoaded = false;
	
	public MyWebView(Context context) {
		super(context);
		this.context = context;
		
		this.setResourceClient(new XWalkResourceClient(this) {
			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);
				
				XWalkCookieManager mCookieManager = new XWalkCookieManager();
				String cookieStr = mCookieManager.getCookie(view.getUrl());
				getCookieJSession(cookieStr);
				// Logs only whether a cookie exists, never its value.
				Log.d(TAG, "JessionId：" + (StringUtils.isEmpty(cookieStr) ? "none" : "set"));
			}
			
			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);
			}
		});
	}
}
