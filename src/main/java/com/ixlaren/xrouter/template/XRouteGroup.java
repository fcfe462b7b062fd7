package com.ixlaren.xrouter.template;

import com.ixlaren.annotations.model.XRouteMeta;

import java.util.Map;

/**
 * The routes of one group, by path.
 */
public interface XRouteGroup {
    void loadInto(Map<String, XRouteMeta> atlas);
}
