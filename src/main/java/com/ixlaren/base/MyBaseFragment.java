package com.ixlaren.base;

import com.android.miracle.app.base.BaseFragment;

/**
 * Base of the program's fragments: doDestroy runs when the fragment is destroyed.
 */
public abstract class MyBaseFragment extends BaseFragment {

	@Override
	public void onDestroy() {
		super.onDestroy();
		doDestroy();
	}

	/** 界面销毁时释放资源 */
	protected void doDestroy() {
	}
}
