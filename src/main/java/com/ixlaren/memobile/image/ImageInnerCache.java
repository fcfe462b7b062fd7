package com.ixlaren.memobile.image;

import com.ixlaren.memobile.image.glidemodule.AvatarModel;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which member pictures each composed group avatar was built from, by group id.
 */
public class ImageInnerCache {

    private static final ConcurrentHashMap<String, List<AvatarModel>> GROUP_HI = new ConcurrentHashMap<>();

    /**
     * Null when the group's avatar was not composed yet.
     */
    public static List<AvatarModel> getGroupHI(String groupId) {
        return groupId == null ? null : GROUP_HI.get(groupId);
    }

    /**
     * Forgets the group's avatar so it is composed again on next display.
     */
    public static void resetGroupHIMapping(String groupId) {
        if (groupId != null) {
            GROUP_HI.remove(groupId);
        }
    }
}
