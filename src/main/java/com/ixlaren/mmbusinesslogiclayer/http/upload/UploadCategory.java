package com.ixlaren.mmbusinesslogiclayer.http.upload;

/**
 * An upload request; its category says which server takes it.
 */
public interface UploadCategory {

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
