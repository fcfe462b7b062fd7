package com.ixlaren.mmbusinesslogiclayer.http.upload;

import com.ixlaren.mmbusinesslogiclayer.http.request.TaskKey;

/**
 * An upload as TaskController runs it: the request and the key it runs under (none when null).
 */
public class UploadHolder<T> {

    private final UploadCategory<T> category;
    private final TaskKey key;

    public UploadHolder(UploadCategory<T> category, TaskKey key) {
        this.category = category;
        this.key = key;
    }

    public UploadCategory<T> getCategory() {
        return category;
    }

    public TaskKey getKey() {
        return key;
    }
}
