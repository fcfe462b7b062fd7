package com.ixlaren.resource.model;

/**
 * What an upload is for.
 */
public enum UlType {
    /**
     * The app's log files.
     */
    Log
}
