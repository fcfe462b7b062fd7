package com.ixlaren.base;

import com.android.miracle.app.base.BaseFragmentActivity;

/**
 * Base of the program's full-screen activities.
 */
public abstract class BaseScreenFragmentAct extends BaseFragmentActivity {
}
