package com.ixlaren.xrouter.template;

import java.util.Map;

/**
 * The groups of one module, by group name.
 */
public interface XRouteRoot {
    void loadInto(Map<String, Class<? extends XRouteGroup>> routes);
}
