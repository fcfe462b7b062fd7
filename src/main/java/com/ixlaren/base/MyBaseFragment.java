package com.ixlaren.base;

import com.android.miracle.app.base.BaseFragment;

/**
 * Base of the program's fragments.
 */
public abstract class MyBaseFragment extends BaseFragment {
}
