/*
 * Builds a layout with a top navigation bar above a MyWebView and exposes both through getters.
 * The web view gets a callback that sets the bar title from its first argument, so whatever title
 * MyWebView reports shows in the bar. setListener wires only the bar's left button.
 */
package com.ixlaren.ui.myapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

public class DefinedWebView extends LinearLayout {
	private TopNavigationBarView topBar;
	private MyWebView webView;
	/**
	 * objects[0] must not be null, since toString is called on it.
	 */
	private CallbackInterface callbackInterface=new CallbackInterface() {
		@Override
		public void onCallback(Object... objects) {
			String title=objects[0].toString();
			topBar.setTitle(title);
		}
	};

	public MyWebView getWebView() {
		return webView;
	}
	
	public TopNavigationBarView getTopBar() {
		return topBar;
	}

	public DefinedWebView(Context context){
		this(context,null);
	}

	/**
	 * initView must run before initListener, because the listener is set on the web view found
	 * during inflation.
	 */
	public DefinedWebView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
		initListener();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.webview_view_activity, this,true);
		topBar=(TopNavigationBarView)findViewById(R.id.web_top_view);
		webView=(MyWebView)findViewById(R.id.web_view);
	}
	private void initListener(){
		webView.setCallbackInterface(callbackInterface);
	}

    public void initTopName(String topName){
        topBar.setVisibility(View.VISIBLE); // the shared layout keeps this bar hidden for WebViewJSBridgeActivity
        // Sets the back label and arrow icon; the other text and icon slots are empty or zero.
        topBar.initView(topName, R.drawable.public_topbar_back_arrow, 0, "", "",
                0, 0);
    }

    public void setListener(View.OnClickListener listener) {
    	topBar.getLeft_btn().setOnClickListener(listener);
    }
}
