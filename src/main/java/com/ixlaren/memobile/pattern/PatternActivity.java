package com.ixlaren.memobile.pattern;

import android.os.Bundle;

import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.xrouter.launcher.XRouter;

/**
 * Screen of the pattern (call) screens. A screen that returns true from autoWired gets its
 * launch extras filled into its fields by XRouter before it builds its views.
 */
public abstract class PatternActivity<P extends IBasePresenter> extends BaseActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (autoWired()) {
            XRouter.get().inject(this);
        }
        super.onCreate(savedInstanceState);
    }

    protected boolean autoWired() {
        return false;
    }
}
