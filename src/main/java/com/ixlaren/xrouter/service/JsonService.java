package com.ixlaren.xrouter.service;

import com.ixlaren.xrouter.template.XProvider;

import java.lang.reflect.Type;

/**
 * Turns objects passed between screens into JSON text and back.
 */
public interface JsonService extends XProvider {

    String object2Json(Object instance);

    <T> T parseObject(String input, Type clazz);
}
