package com.ixlaren.memobile.base;

import android.content.Context;

/**
 * An enum whose display name is a string resource.
 */
public interface NameEnum {
    int getNameResId();

    default String getName(Context context) {
        return context.getString(getNameResId());
    }

    default String getFormatName(Context context, Object... os) {
        return context.getString(getNameResId(), os);
    }
}
