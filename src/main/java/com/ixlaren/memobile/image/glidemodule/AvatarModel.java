package com.ixlaren.memobile.image.glidemodule;

/**
 * One member picture of a composed group avatar.
 */
public class AvatarModel {
    private final String userId;

    public AvatarModel(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
