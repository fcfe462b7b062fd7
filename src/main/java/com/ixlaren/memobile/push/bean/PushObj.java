package com.ixlaren.memobile.push.bean;

import android.text.TextUtils;

/**
 * The keys of one push channel as configured in BuildConfig.PUSH_CONFIG. The string "null" stands
 * for a value that is not set.
 */
public class PushObj {
    private String id;
    private String key;
    private String secret;

    public PushObj() {
    }

    public PushObj(String id, String key, String secret) {
        this.id = id;
        this.key = key;
        this.secret = secret;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * A channel is usable when its app id is set.
     */
    public boolean isValidate() {
        return !TextUtils.isEmpty(id) && !"null".equals(id);
    }
}
