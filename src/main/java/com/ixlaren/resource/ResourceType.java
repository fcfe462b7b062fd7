package com.ixlaren.resource;

/**
 * Which store a file of the file server belongs to.
 */
public enum ResourceType {
    /**
     * Images of chats.
     */
    ChatImg,
    /**
     * Files anyone may fetch (apps, upgrades, other chat files).
     */
    Public
}
