package com.ixlaren.xrouter.service;

import android.app.Activity;
import android.app.Application;

import com.ixlaren.xrouter.template.XProvider;

/**
 * The contexts routes start from: the current screen, and the application.
 */
public interface ContextService extends XProvider {

    Activity navigationCtx();

    Application appCtx();
}
