package com.ixlaren.memobile.push.bean;

/**
 * One entry of BuildConfig.PUSH_CONFIG: the channel name and its keys.
 */
public class NamedPushConfig {
    private String name;
    private PushObj config;

    public String getName() {
        return name;
    }

    public PushObj getConfig() {
        return config;
    }
}
