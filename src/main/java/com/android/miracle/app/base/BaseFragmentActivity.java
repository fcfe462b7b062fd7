/*
 * Base activity that fixes portrait orientation, builds its content view and passes one app-wide
 * broadcast action to the subclass hook getBroadcastReceiverMessage. onCreate picks a root view,
 * sets it as content, then registers the receiver and raises a flag that onDestroy checks before
 * unregistering. onResume and onPause report page start and end and session time to the analytics
 * SDK, keyed by the concrete class's simple name. finish plays a default slide transition unless
 * setHasCustomOutAnim(true) was called.
 */
package com.android.miracle.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.android.miracle.app.util.system.BroadcastUtils;
import com.app.coreutillib.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * Activity基类，所有Activity需要继承此Activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseUiInterface {

	String TAG = BaseFragmentActivity.class.getSimpleName();
	View rootView = null;
	private boolean mHasCustomOutAnim = false; //是否有自定义退出动画
	boolean isregisterBoradcastReceiver = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applies to every subclass and is requested before super.onCreate runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// A subclass can supply a ready view by overriding getRootView; otherwise a nonzero
		// getLayoutId is inflated without a parent. With neither, no content view is set here.
		View rootView = getRootView();
		if(rootView == null && getLayoutId() != 0){
			rootView = LayoutInflater.from(this).inflate(getLayoutId(),null, false);
		}
		setRootView(rootView);
		if (rootView != null) {
			setContentView(rootView);
		}
		// Runs on every create, so each instance registers its own receiver for the shared action.
		registerBoradcastReceiver();
	}

	protected View getRootView() {
		return rootView;
	}

	protected void setRootView(View rootView) {
		this.rootView = rootView;
	}
	
	/**
	 * Zero means no layout to inflate; subclasses override this to return a layout resource.
	 */
	protected int getLayoutId(){
		return 0;	
	}

	@Override
	public void initUIView() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final <E extends View> E getViewById(int id) {
        return (E) findViewById(id);
    }
	
	/**
	 * 根据布局文件名称获取布局资源ID
	 * @param resName
	 * @return
	 */
	public int getLayoutResId(String resName) {
        // A null name returns 0 without a lookup; getIdentifier also returns 0 when no layout of
        // that name exists in this package.
        return resName == null ? 0 : getResources().getIdentifier(resName,
                "layout", getPackageName());
    }
	
	/**
	 * 注册广播接收器，所有继承此Activity的子Activity，如果需要接收全局广播，只要在对应的实现类中实现
	 * getBroadcastReceiverMessage方法，就可以接收到广播，而不需要再做IntentFilter的注册。
	 */
	private void registerBoradcastReceiver() {        
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BROAD_CAST_RECEIVER_ACTION_NAME);
        //注册广播        
        BroadcastUtils.registerInAppReceiver(this, mBroadcastReceiver, myIntentFilter);
        isregisterBoradcastReceiver = true;
    }
	
	
	/**
	 * Forwards only intents with the shared action that carry a MSG_TYPE string; MSG_MODE may be
	 * absent, in which case the hook receives null.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BROAD_CAST_RECEIVER_ACTION_NAME)) {
				String type = intent.getStringExtra(MSG_TYPE);
				Serializable msg_mode = intent.getSerializableExtra(MSG_MODE);
				if (type != null) {
					getBroadcastReceiverMessage(type, msg_mode);
				}
			}
        }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag makes unregistering happen at most once per registration.
		if (isregisterBoradcastReceiver) {
			unregisterReceiver(mBroadcastReceiver);
			isregisterBoradcastReceiver = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Session timing starts before the page start; onPause reverses this order so the two
		// calls nest.
		MobclickAgent.onResume(this); //统计时长
		//友盟统计某个Activity的流程页面
		String pageName = this.getClass().getSimpleName(); 
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计某个Activity的流程页面
		String pageName = this.getClass().getSimpleName(); 
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this); //统计时长
	}
	
	@Override
	public void finish() {
		super.finish();
		// With the default false, the slide-left-in and slide-right-out pair replaces the system
		// exit transition.
		if(!mHasCustomOutAnim){
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
	
	/**
	 * 设置是否有自定义退出动画，true不使用默认动画，false使用默认的出栈动画效果
	 * @param hasCustomOutAnim
	 */
	public void setHasCustomOutAnim(boolean hasCustomOutAnim){
	   mHasCustomOutAnim = hasCustomOutAnim;
   }
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}
}
