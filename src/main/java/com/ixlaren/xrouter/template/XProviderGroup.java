package com.ixlaren.xrouter.template;

import com.ixlaren.annotations.model.XRouteMeta;

import java.util.Map;

/**
 * The providers of one module, by the name of the interface they are looked up with.
 */
public interface XProviderGroup {
    void loadInto(Map<String, XRouteMeta> providers);
}
