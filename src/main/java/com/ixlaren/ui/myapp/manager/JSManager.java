/*
 * Exposes openFile and exit to page script through @JavascriptInterface; exit only prints a
 * message.
 */
package com.ixlaren.ui.myapp.manager;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JSManager {

	private Context context;

	public JSManager(Context context){
		this.context = context;
	}
	
	@JavascriptInterface
	public void openFile(){
		
		
	}
	
	@JavascriptInterface
	public void exit(){
		System.out.println("关闭界面");
		
	}
}
