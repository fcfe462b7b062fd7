package com.ixlaren.xrouter.template;

/**
 * Fills the autowired fields of one class from its launch intent.
 */
public interface XInjector {
    void inject(Object target);
}
