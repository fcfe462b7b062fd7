package com.ixlaren.mmbusinesslogiclayer.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Free extra values a bean carries for the screens.
 */
public class BeanExtras implements Serializable {

    private final Map<String, Object> extras = new HashMap<>();

    public Map<String, Object> getExtras() {
        return extras;
    }
}
