/*
 * Displays an HTML string passed in the launching intent inside a Crosswalk web view, with a back
 * button that finishes the activity and a title taken from the loaded page. Setup waits for
 * onXWalkReady, where the extras are read before the views are built, so the content is ready
 * before it is loaded.
 */
package com.ixlaren.ui.my.fragment.contactus.activity;

import android.os.Bundle;
import android.view.View;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 网页展示
 */
public class WebNotificationActivity extends XWalkActivity implements View.OnClickListener {
	private TopNavigationBarView mTopBar;

	private XWalkView mWebview;

	private String content = "";
	/**
	 * Extras key shared with ContactUsFragment, which stores the page HTML under it.
	 */
	public static String WEB_CONTENT = "web_content";

	@Override
	protected void onXWalkReady() {
		initData();
		initViews();
	}

	private void initData() {
		
		Bundle b = getIntent().getExtras();
		content = b.getString(WEB_CONTENT, "");
	}

	private void initViews() {
		setContentView(R.layout.activity_web_notification);
		mTopBar = (TopNavigationBarView) findViewById(R.id.mTopBar);
		mTopBar.initView(getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, "", "", 0, 0);
		mTopBar.getLeft_btn().setOnClickListener(this);
		mWebview = (XWalkView) findViewById(R.id.mWebView);
		mWebview.setResourceClient(new XWalkResourceClient(mWebview){
			@Override
			public void onLoadFinished(XWalkView view, String url) {
				mTopBar.setTitle(view.getTitle());
			}
		});
		// With a null URL, the string itself is loaded as the page content.
		mWebview.load(null, content);
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		if (v == mTopBar.getLeft_btn()) {
			finish();
		}

	}

	
}
