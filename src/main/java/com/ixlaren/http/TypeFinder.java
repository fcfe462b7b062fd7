package com.ixlaren.http;

import java.lang.reflect.Type;

/**
 * A listener that names the type it wants its result converted to.
 */
public interface TypeFinder {

    Type find();
}
