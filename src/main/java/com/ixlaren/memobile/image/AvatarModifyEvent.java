package com.ixlaren.memobile.image;

/**
 * The avatar of a group must be composed again (its members changed).
 */
public class AvatarModifyEvent {
    private final String id;
    private final String name;

    public AvatarModifyEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
