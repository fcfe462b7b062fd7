package com.ixlaren.base;

import com.android.miracle.app.base.BaseFragmentActivity;

/**
 * Base of the program's activities.
 */
public abstract class MyBaseActivity extends BaseFragmentActivity {
}
