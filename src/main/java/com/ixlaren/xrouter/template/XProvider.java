package com.ixlaren.xrouter.template;

/**
 * A service handed out by XRouter.navigation(Class); init runs once, when it is first created.
 */
public interface XProvider {
    void init();
}
