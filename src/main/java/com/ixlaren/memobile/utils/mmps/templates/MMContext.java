package com.ixlaren.memobile.utils.mmps.templates;

import android.content.Context;

/**
 * What a path strategy is created with: the context of the provider that hosts it.
 */
public interface MMContext {

    Context getContext();
}
