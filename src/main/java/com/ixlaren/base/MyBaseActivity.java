package com.ixlaren.base;

import com.android.miracle.app.base.BaseFragmentActivity;

/**
 * Base of the program's activities.
 */
public abstract class MyBaseActivity extends BaseFragmentActivity {

    /** 默认不处理全局广播，需要的子类覆盖 */
    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
    }
}
