/*
 * Supplies a fixed authority string to SimplePathStrategy, which handles the rest; the annotation
 * carries the same value, so the two must change together.
 */
package com.ixlaren.memobile.utils;

import com.ixlaren.annotations.MMPathStrategy;
import com.ixlaren.memobile.utils.mmps.SimplePathStrategy;
import com.ixlaren.memobile.utils.mmps.interfaces.IMMPathStrategy;

@MMPathStrategy("com.ixlaren.memobile.mmutilitylayer.simple")
public class MiracleSimplePathStrategy extends SimplePathStrategy implements IMMPathStrategy {
    public static final String AUTHORITY = "com.ixlaren.memobile.mmutilitylayer.simple";

    @Override
    protected String getAuthority() {
        return AUTHORITY;
    }
}
