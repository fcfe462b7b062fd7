package com.ixlaren.mmbusinesslogiclayer.http.request;

/**
 * Identifies a task, e.g. for TaskAttribute.runAfter; equal keys name the same task.
 */
public interface TaskKey {

    /**
     * A readable name of the key.
     */
    String keyAlias();
}
