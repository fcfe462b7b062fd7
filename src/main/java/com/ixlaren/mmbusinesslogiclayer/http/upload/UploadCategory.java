package com.ixlaren.mmbusinesslogiclayer.http.upload;

/**
 * An upload request; its category says which server takes it. T is the object the request
 * carries (ImUpload for ImUploadContext).
 */
public interface UploadCategory<T> {

    Category getCategory();

    /**
     * CA: the app (CA) server; IM: the IM file server; ORDINARY: any URL given with the request.
     */
    enum Category {
        CA,
        IM,
        ORDINARY
    }
}
